package com.pelvalio.classified.ui.widget.magic;

/**
 * A pager adapter that hands the outer scroller to the pages it creates.
 */
public interface ScrollerBindable {
    void setOuterScroller(OuterScroller outerScroller);
}
