package com.pelvalio.classified.ui.widget.magic;

/**
 * A page (fragment) that binds its scrolling view to the outer scroller as page {@code index}.
 */
public interface MagicScrollBinder {
    void bindScroller(OuterScroller scroller, int index);

    Scrollable getScrollableView();

    default void bindOuterScroller(OuterScroller scroller, int index) {
        bindScroller(scroller, index);
    }
}
