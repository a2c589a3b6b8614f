package com.pelvalio.classified.widget.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows stay pinned at the top while their rows scroll under them. The
 * adapter marks section rows by implementing PinnedSection.
 */
public class PinnedSectionListView extends ListView {
    private OnScrollListener scrollListener;
    private final PinnedSectionHelper pinned = new PinnedSectionHelper(this, new PinnedSectionHelper.PinnedCheck() {
        @Override
        public boolean isPinned(ListAdapter adapter, int position) {
            return adapter instanceof PinnedSection && ((PinnedSection) adapter).isItemSelectable(position);
        }
    });

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                pinned.update(firstVisibleItem, visibleItemCount);
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        pinned.draw(canvas);
    }

    /**
     * Adapter side: a row is a section row when its view type is pinned, or when the adapter says
     * so for its position.
     */
    public interface PinnedSection extends ListAdapter {
        default boolean isItemViewTypePinned(int viewType) {
            return false;
        }

        default boolean isItemSelectable(int position) {
            return isItemViewTypePinned(getItemViewType(position));
        }
    }
}
