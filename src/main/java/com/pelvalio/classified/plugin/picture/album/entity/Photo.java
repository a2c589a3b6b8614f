package com.pelvalio.classified.plugin.picture.album.entity;

/**
 * One picture file of a PhotoDirectory.
 */
public class Photo {
    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
