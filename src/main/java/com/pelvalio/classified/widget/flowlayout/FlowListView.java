package com.pelvalio.classified.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelvalio.classified.ui.widget.FlowLayout.FlowLayout;

/**
 * FlowLayout whose children come from a FlowLayoutAdapter, one per item, in order.
 */
public class FlowListView extends FlowLayout {

    public FlowListView(Context context) {
        super(context);
    }

    public FlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the children with the adapter's current items. */
    public <T> void setAdapter(FlowLayoutAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getData().size(); i++) {
            T item = adapter.getData().get(i);
            View view = adapter.createView(this, item, i);
            adapter.bindView(view, item, i);
            // FlowLayout measures children through MarginLayoutParams.
            addView(view, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
