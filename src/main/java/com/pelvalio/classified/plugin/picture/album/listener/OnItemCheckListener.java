package com.pelvalio.classified.plugin.picture.album.listener;

import com.pelvalio.classified.plugin.picture.album.entity.ImageItem;

/**
 * Asked before a photo's check state changes; selectedItemCount already counts this tap. Returning
 * false refuses the change.
 */
public interface OnItemCheckListener {
    boolean onItemCheck(int position, ImageItem photo, int selectedItemCount);
}
