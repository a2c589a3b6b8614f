package com.pelvalio.classified.ui.widget.magic;

/**
 * The container (MagicHeaderViewPager) whose header follows the scrolling of the lists on its
 * pages.
 */
public interface OuterScroller {
    /** Height of the header plus tabs, which each page's list leaves free above its rows. */
    int getHeaderHeight();

    /** The list of page {@code index} registers itself, so a page change can sync it. */
    void registerScrollable(int index, Scrollable scrollable);

    /** The list of page {@code index} is scrolled {@code scrollY} px from its top. */
    void onInnerScroll(int index, int scrollY);
}
