package com.pelvalio.classified.widget.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

/**
 * XListView (pull to refresh, load more) whose section rows stay pinned at the top. The adapter
 * marks section rows by implementing PinnedSectionAdapter.
 */
public class XPinnedSectionListView extends XListView {
    private final PinnedSectionHelper pinned = new PinnedSectionHelper(this, new PinnedSectionHelper.PinnedCheck() {
        @Override
        public boolean isPinned(ListAdapter adapter, int position) {
            return adapter instanceof PinnedSectionAdapter && ((PinnedSectionAdapter) adapter).isSectionHeader(position);
        }
    });

    public XPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (pinned != null) { // XListView's constructor scrolls before this class's fields are set
            pinned.update(firstVisibleItem, visibleItemCount);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinned != null) {
            pinned.draw(canvas);
        }
    }

    public interface PinnedSectionAdapter extends ListAdapter {
        boolean isSectionHeader(int position);
    }
}
