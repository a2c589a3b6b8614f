package com.pelvalio.classified.plugin.picture.album.listener;

/**
 * A listener for taps on a photo of the picker grid (the grid takes one but reports none).
 */
public interface OnPhotoClickListener {
}
