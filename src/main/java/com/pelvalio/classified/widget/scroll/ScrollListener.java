package com.pelvalio.classified.widget.scroll;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Reports how far a ListView is scrolled, in pixels from its top, from the heights of the rows
 * seen so far (a ListView itself only knows its first visible row).
 */
public abstract class ScrollListener implements AbsListView.OnScrollListener {
    private final ListView listView;
    private final SparseIntArray rowHeights = new SparseIntArray();

    public ScrollListener(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = listView.getChildAt(0);
        if (first == null) return;
        for (int i = 0; i < listView.getChildCount(); i++) {
            rowHeights.put(firstVisibleItem + i, listView.getChildAt(i).getHeight());
        }
        int scrollY = -first.getTop();
        for (int i = 0; i < firstVisibleItem; i++) {
            scrollY += rowHeights.get(i);
        }
        onScrolled(scrollY);
    }

    protected abstract void onScrolled(int scrollY);
}
