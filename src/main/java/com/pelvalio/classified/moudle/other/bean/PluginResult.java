package com.pelvalio.classified.moudle.other.bean;

public class PluginResult {

    private Status status;
    /**
     * The message is untyped, so readers cast it according to status. Both can be replaced after
     * construction.
     */
    private Object message;

    public PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public Object getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
