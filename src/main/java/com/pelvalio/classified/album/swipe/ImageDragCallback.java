package com.pelvalio.classified.album.swipe;

import com.pelvalio.classified.plugin.picture.album.adapter.PhotoAdapter;

/**
 * The drag-to-reorder callback of the publish pages' photo grid, under the name they use.
 */
public class ImageDragCallback extends PhotoItemTouchCallback {
    public ImageDragCallback(PhotoAdapter adapter) {
        super(adapter);
    }
}
