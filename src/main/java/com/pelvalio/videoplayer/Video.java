/*
 * Serializable holder of a video's path and its duration; the accessors only store and return
 * these two fields, with no checks.
 */
package com.pelvalio.videoplayer;

import java.io.Serializable;

public class Video implements Serializable {
    private String path;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
