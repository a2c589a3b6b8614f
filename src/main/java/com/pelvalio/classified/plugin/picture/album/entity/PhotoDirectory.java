package com.pelvalio.classified.plugin.picture.album.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One album folder shown by PhotoListAdapter, with its photos.
 */
public class PhotoDirectory {
    private List<Photo> photos = new ArrayList<>();

    public List<Photo> getPhotos() {
        return photos;
    }
}
