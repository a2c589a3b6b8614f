package com.pelvalio.classified.moudle.other.bean;

public class PluginResult<T> {

    private Status status;
    /**
     * The message is untyped, so readers cast it according to status. Both can be replaced after
     * construction.
     */
    private T message;
    /**
     * True when the message was read from the local cache instead of a fresh server response.
     */
    private boolean cache;

    public PluginResult(Status status, T message) {
        this.status = status;
        this.message = message;
    }

    public PluginResult(Status status, T message, boolean cache) {
        this(status, message);
        this.cache = cache;
    }

    public T getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }

    public void setMessage(T message) {
        this.message = message;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isCache() {
        return cache;
    }
}
