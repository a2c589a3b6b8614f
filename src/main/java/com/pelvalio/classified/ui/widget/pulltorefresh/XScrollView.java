/*
 * Adds a tappable load-more footer to this scroll view's first child and lets scrolling down to
 * the content's end start a load. Three flags hold the state: enablePullLoad gates both triggers,
 * loading blocks repeat calls while a load runs, and noMore blocks them once showNoMore is called.
 * The first child must be a LinearLayout, because init adds the footer to it. Every setter that
 * touches the footer calls init itself, so setup, initScrollView and initFooter are only needed
 * where no such setter runs first.
 */
package com.pelvalio.classified.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Detail-page CustomScrollView with a load-more footer (XFooterView) under its content: scrolling
 * to the bottom, or tapping the footer, calls the listener's onLoadMore once until stopLoadMore.
 */
public class XScrollView extends CustomScrollView {
    private static final String TEXT_NO_MORE = "没有更多了";
    private XFooterView footerView;
    private OnPullRefreshListener pullListener;
    /**
     * Stays off until setPullLoadEnable(true), so neither a footer tap nor scrolling loads
     * anything before then.
     */
    private boolean enablePullLoad;
    /**
     * Set by loadMore and cleared by stopLoadMore, setFooterText, showLoadMore or
     * setPullLoadEnable(true).
     */
    private boolean loading;
    /**
     * Set by showNoMore and cleared only by showLoadMore or setPullLoadEnable(true); setFooterText
     * leaves it as it is.
     */
    private boolean noMore;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the footer below the content, once. */
    public void init() {
        // The null check means the aliases and the setters that call init add the footer only
        // once.
        if (footerView != null) {
            return;
        }
        footerView = new XFooterView(getContext());
        footerView.setOnClickListener(v -> {
            if (enablePullLoad) {
                loadMore();
            }
        });
        ((LinearLayout) getChildAt(0)).addView(footerView);
    }

    public void setup() { init(); }
    public void initScrollView() { init(); }
    public void initFooter() { init(); }

    /**
     * The listener is also kept here because loadMore calls onLoadMore on it directly.
     */
    public void setIXScrollViewListener(OnPullRefreshListener listener) {
        pullListener = listener;
        super.setIXScrollViewListener(listener);
    }

    public void setOnObservableScrollViewListener(OnObservableScrollListener listener) {
        super.setOnObservableScrollViewListener(listener);
    }

    /**
     * Enabling resets both flags, so a list that showed the no-more hint can load again. Disabling
     * leaves the flags and the footer as they are.
     */
    public void setPullLoadEnable(boolean enable) {
        init();
        enablePullLoad = enable;
        if (enable) {
            loading = false;
            noMore = false;
            footerView.setState(XFooterView.STATE_NORMAL);
            footerView.showNormalState();
        }
    }

    /**
     * This has no effect unless a load is in progress, so an extra call does nothing.
     */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerView.setState(XFooterView.STATE_NORMAL);
        }
    }

    /**
     * Only loading is cleared here, so a custom hint re-enables loading unless noMore was set.
     */
    public void setFooterText(String text) {
        init();
        loading = false;
        footerView.setFooterHint(text);
    }

    public void showNoMore() {
        // noMore is set after the hint, so loadMore returns early until showLoadMore clears it.
        setFooterText(TEXT_NO_MORE);
        noMore = true;
    }

    public void showNoMoreData() { showNoMore(); }
    public void showNoMoreFooter() { showNoMore(); }

    /** Footer back to its normal "load more" hint. */
    public void showLoadMore() {
        init();
        loading = false;
        noMore = false;
        footerView.setState(XFooterView.STATE_NORMAL);
        footerView.showNormalState();
    }

    public void showLoadMoreFooter() { showLoadMore(); }
    public void showHasMoreData() { showLoadMore(); }

    private void loadMore() {
        // One onLoadMore per load: while loading is true, further taps and scroll events return
        // here.
        if (loading || noMore) {
            return;
        }
        loading = true;
        footerView.setState(XFooterView.STATE_LOADING);
        if (pullListener != null) {
            pullListener.onLoadMore();
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        View content = getChildAt(0);
        // The bottom of the content (with the footer) has come into view.
        if (enablePullLoad && footerView != null && y > oldy && y + getHeight() >= content.getHeight()) {
            // For example, with content 2000px tall and the view 800px tall, scrolling down to y =
            // 1200 triggers, since 1200 + 800 >= 2000. The y > oldy test keeps upward scrolls near
            // the end from triggering.
            loadMore();
        }
    }

    /** Pull-to-refresh (onRefresh) and load-more callbacks. */
    public interface OnPullRefreshListener extends XScrollViewListener {
        void onLoadMore();
    }

    /** Hears the scroll position as the page scrolls. */
    public interface OnObservableScrollListener extends ObservableScrollViewListener {
        void onScrollChanged(int y);

        @Override
        default void onScrollY(int scrollY) {
            // Forwards the position to the one-argument method, so implementers write only that.
            onScrollChanged(scrollY);
        }
    }
}
