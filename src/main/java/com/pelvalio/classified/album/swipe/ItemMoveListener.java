package com.pelvalio.classified.album.swipe;

/**
 * An adapter whose items can be dragged to a new place.
 */
public interface ItemMoveListener {
    void moveItem(int fromPosition, int toPosition);
}
