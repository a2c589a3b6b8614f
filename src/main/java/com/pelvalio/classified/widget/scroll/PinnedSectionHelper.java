/*
 * Draws a copy of the current section row at the top of a ListView. The owning list calls update
 * from its scroll callback and draw after drawing its children. update picks the section row,
 * builds and lays out its copy through the adapter's getView when the section changes, and
 * computes how far the next section row pushes it up; draw then paints the copy at that offset.
 */
package com.pelvalio.classified.widget.scroll;

import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Keeps the section row that the first visible row belongs to drawn at the top of a list. The
 * next section row pushes it up as it arrives.
 */
final class PinnedSectionHelper {

    /** Whether the row at an adapter position (list headers not counted) is a section row. */
    interface PinnedCheck {
        boolean isPinned(ListAdapter adapter, int position);
    }

    private final ListView list;
    private final PinnedCheck check;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int offset;
    private boolean showing;
    private ListAdapter observedAdapter;
    /**
     * Clearing pinnedView on any data change forces update to build a fresh copy even when the
     * section position stays the same.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedView = null;
        }

        @Override
        public void onInvalidated() {
            pinnedView = null;
        }
    };

    PinnedSectionHelper(ListView list, PinnedCheck check) {
        this.list = list;
        this.check = check;
    }

    private boolean isPinned(int listPosition) {
        ListAdapter adapter = list.getAdapter();
        int headers = 0;
        if (adapter instanceof HeaderViewListAdapter) {
            headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // List positions count header views but the adapter's do not: with 2 headers, list
        // position 5 is adapter position 3. Headers and footers fall outside the range and are
        // never pinned.
        int position = listPosition - headers;
        return adapter != null && position >= 0 && position < adapter.getCount() && check.isPinned(adapter, position);
    }

    void update(int firstVisible, int visibleCount) {
        showing = false;
        ListAdapter current = list.getAdapter();
        // The observer follows the list's current adapter, so a swapped-out adapter stops
        // notifying and the new one starts.
        if (current != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterDataSetObserver(observer);
            }
            observedAdapter = current;
            if (current != null) {
                current.registerDataSetObserver(observer);
            }
            pinnedView = null;
        }
        if (list.getAdapter() == null || visibleCount == 0 || list.getChildCount() == 0) {
            return;
        }
        int section = firstVisible;
        // Walks up from the first visible row to the nearest section row at or above it.
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // A section row still in its own place at the top needs no copy.
        if (section == firstVisible && list.getChildAt(0).getTop() >= list.getPaddingTop()) {
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = list.getAdapter().getView(section, null, list);
            int width = list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
            // The copy takes the list's inner width and its own natural height, since the list
            // never lays it out.
            pinnedView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        offset = 0;
        for (int i = 1; i < visibleCount && i < list.getChildCount(); i++) {
            if (isPinned(firstVisible + i)) {
                int top = list.getChildAt(i).getTop() - list.getPaddingTop();
                // Only the first section row below the top matters: if its top is 25 px below the
                // padding and the copy is 40 px tall, offset becomes -15 and the copy slides up by
                // 15 px.
                if (top < pinnedView.getHeight()) {
                    offset = top - pinnedView.getHeight();
                }
                break;
            }
        }
        showing = true;
    }

    void draw(Canvas canvas) {
        if (showing && pinnedView != null) {
            int saved = canvas.save();
            canvas.translate(list.getPaddingLeft(), list.getPaddingTop() + offset);
            pinnedView.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
