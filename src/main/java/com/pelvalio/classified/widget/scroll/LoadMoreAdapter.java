/*
 * Appends one footer row to an inner RecyclerView adapter. The item count is the inner count plus
 * one, and the position equal to the inner count gets the footer type. Every other position's view
 * type, view holder and binding goes to the inner adapter unchanged. The footer is a centered
 * TextView built here, and its text follows the state field set by setState.
 */
package com.pelvalio.classified.widget.scroll;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a RecyclerView adapter and adds a footer row after its items. setState(1) shows
 * "loading", setState(2) "no more"; state 0 hides the footer text.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    /**
     * The footer's view type; any inner view type equal to Integer.MIN_VALUE would be taken for
     * the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter inner;
    private int state = STATE_NONE;

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
    }

    public void setState(int state) {
        this.state = state;
        // The footer is always the last position, so only it is rebound with the new text.
        notifyItemChanged(getItemCount() - 1);
    }

    public void notifyDataChanged() {
        // Rebinds every row, footer included; nothing here listens to the inner adapter, so
        // changes to its data reach the list only through this call.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(state == STATE_LOADING ? "正在加载..."
                    : state == STATE_NO_MORE ? "没有更多了" : "");
        } else {
            inner.onBindViewHolder(holder, position);
        }
    }
}
