package com.pelvalio.classified.ui.widget.magic;

/**
 * A page's scrolling view that drives the MagicHeaderViewPager header.
 */
public interface Scrollable {
    void setOuterScroller(OuterScroller scroller, int index);

    /** Scrolls so that the header, scrolled by headerScroll, sits over the same rows. */
    void syncHeaderScroll(int headerScroll);
}
