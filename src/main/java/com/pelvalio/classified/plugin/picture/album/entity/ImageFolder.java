/*
 * Holds the data of one picker folder; AlbumLoader fills it by adding each picture to photos and
 * its path to photoPaths together, so the two lists stay in the same order.
 */
package com.pelvalio.classified.plugin.picture.album.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One album folder: its name, cover and pictures. photoPaths holds the same pictures' paths.
 */
public class ImageFolder {
    private String name;
    /**
     * The path of the folder's newest picture, as AlbumLoader sets it; null when no cover was set.
     */
    private String coverPath;
    private List<ImageItem> photos = new ArrayList<>();
    private List<String> photoPaths = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<ImageItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<ImageItem> photos) {
        this.photos = photos;
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }
}
