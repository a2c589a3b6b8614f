package com.pelvalio.classified.plugin.picture.album.entity;

/**
 * One picture of an album folder: the media store id and the file path.
 */
public class ImageItem {
    private int id;
    private String path;

    public ImageItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
