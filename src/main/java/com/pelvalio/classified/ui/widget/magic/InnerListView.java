package com.pelvalio.classified.ui.widget.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Page list of a MagicHeaderViewPager. An empty first row as tall as the header keeps the rows
 * below the header; every scroll is reported to the outer scroller, and reaching the last row
 * calls the listener's onLoadMore.
 */
public class InnerListView extends ListView implements Scrollable, AbsListView.OnScrollListener {
    private OuterScroller scroller;
    private int index;
    private View placeholder;
    private OnListViewListener listViewListener;
    private int loadRequestedAt = -1;

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnScrollListener(this);
    }

    @Override
    public void setOuterScroller(OuterScroller scroller, int index) {
        this.scroller = scroller;
        this.index = index;
        if (scroller == null) {
            return;
        }
        scroller.registerScrollable(index, this);
        if (placeholder == null) {
            placeholder = new View(getContext());
            addHeaderView(placeholder, null, false);
        }
        placeholder.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, scroller.getHeaderHeight()));
    }

    public void attachScroller(OuterScroller scroller, int index) {
        setOuterScroller(scroller, index);
    }

    public void setOnListViewListener(OnListViewListener listener) {
        this.listViewListener = listener;
    }

    @Override
    public void syncHeaderScroll(int headerScroll) {
        if (placeholder == null) {
            return;
        }
        // Only a list still showing its top row is moved; one scrolled further already lies under
        // a fully scrolled header.
        if (getFirstVisiblePosition() == 0 && currentScroll() != headerScroll) {
            setSelectionFromTop(0, -headerScroll);
        }
    }

    private int currentScroll() {
        if (getFirstVisiblePosition() > 0 || getChildCount() == 0) {
            return Integer.MAX_VALUE;
        }
        return -getChildAt(0).getTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scroller != null && placeholder != null) {
            int header = placeholder.getLayoutParams().height;
            if (header != scroller.getHeaderHeight()) {
                setOuterScroller(scroller, index);
            }
            scroller.onInnerScroll(index, currentScroll());
        }
        if (listViewListener != null && visibleItemCount > 0 && totalItemCount > getHeaderViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != loadRequestedAt) {
            // Once per list length: the rows a load appends arm the next one.
            loadRequestedAt = totalItemCount;
            listViewListener.onLoadMore();
        }
    }

    public interface OnListViewListener {
        void onLoadMore();
    }
}
