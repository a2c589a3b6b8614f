package com.pelvalio.classified.plugin.picture.album.listener;

import com.pelvalio.classified.plugin.picture.album.entity.Photo;

/**
 * Asked before a photo's check state changes; selectedItemCount already counts this tap. Returning
 * false refuses the change.
 */
public interface OnItemCheckListener {
    boolean onItemCheck(int position, Photo photo, int selectedItemCount);
}
