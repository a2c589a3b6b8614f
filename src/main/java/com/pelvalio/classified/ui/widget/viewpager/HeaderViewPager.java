package com.pelvalio.classified.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvalio.classified.widget.viewpager.ScrollableLayout;

/**
 * ScrollableLayout (header over a ViewPager) whose inner scrolling view is the current page
 * fragment's getScrollableView().
 */
public class HeaderViewPager extends ScrollableLayout {

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentScrollableContainer(final HeaderViewPagerFragment fragment) {
        getHelper().setScrollableView(fragment::getScrollableView);
    }

    /** The header scrolls up until this many px of it remain (e.g. the title bar's height). */
    public void setTopOffset(int offset) {
        topOffset = offset;
        requestLayout();
    }

    public interface ScrollListener extends ScrollableLayout.OnScrollListener {
    }
}
