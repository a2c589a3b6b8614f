/*
 * Turns raw touch events on a RecyclerView into long-press and tap callbacks that carry the
 * touched item's ViewHolder. onInterceptTouchEvent and onTouchEvent both feed each event to one
 * GestureDetectorCompat. Its listener maps the event's coordinates to the child view under them
 * and then to that view's holder. Interception always returns false, so the RecyclerView and its
 * children still receive every event.
 */
package com.pelvalio.classified.album.swipe;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public ItemTouchListener(RecyclerView touchView) {
        this.recyclerView = touchView;
        // GestureListener reads the recyclerView field, so that field is assigned before the
        // detector is built.
        gestureDetector = new GestureDetectorCompat(touchView.getContext(), new GestureListener());
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // findChildViewUnder returns null for a press between or outside items, and then no
            // callback is made.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(child);
                onItemLongPress(holder);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(child);
                onItemClick(holder);
            }
            // Returning true reports the tap to the detector as handled.
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * 长按
     */
    public void onItemLongPress(RecyclerView.ViewHolder holder) {
        throw null;
    }

    /**
     * 单击
     */

    private void onItemClick(RecyclerView.ViewHolder holder) {
    }
}
