/*
 * Vertical LinearLayout that builds a view for every adapter item at once, with no recycling.
 * setAdapter stores the adapter and a default row height, then addItems wraps each item's view in
 * a fixed-height vertical LinearLayout. It also wires a click listener that reports the wrapper,
 * the position and the item to the registered OnItemClickListener. Rows are appended from the
 * current child count onward, so calling addItems again after the adapter grows adds only the new
 * items.
 */
package com.pelvalio.classified.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.common.ClassifiedItem;

public class CustomListView extends LinearLayout {
    private BaseAdapter adapter;

    private OnItemClickListener onItemClickListener;
    private int itemHeight;

    public CustomListView(Context context) {
        super(context);
        init(null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The given height applies to rows whose item has a null welfare list; addItems overwrites it
     * for the other rows.
     */
    public void setAdapter(BaseAdapter adapter, int itemHeight) {
        this.itemHeight = itemHeight;
        this.adapter = adapter;
        addItems();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }


    public void addItems() {
        int childCount = getChildCount(); // 已经添加的子 view 数目

        // Starts at the current child count, so existing rows are never rebuilt or removed;
        // earlier items that changed in the adapter keep their old rows.
        for (int i = childCount; i < adapter.getCount(); i++) {
            // 这里计算 item 的高度，更加实际需求来写
            if (((ClassifiedItem) adapter.getItem(i)).getWelfare() != null) {
                if (((ClassifiedItem) adapter.getItem(i)).getWelfare().size() != 0) {
                    itemHeight = ToastUtil.dp2px(getContext(), (float) (ToastUtil.getLayoutHeight(getContext(), R.layout.item_job_recruitment) - 10f));
                } else {
                    itemHeight = ToastUtil.dp2px(getContext(), (float) (ToastUtil.getLayoutHeight(getContext(), R.layout.item_job_recruitment) - 15f));
                }
            }
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            final LinearLayout layout = new LinearLayout(getContext());
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);

            final int position = i;
            // No convertView or parent is passed, so the adapter makes a fresh view for each row.
            View view = adapter.getView(position, null, null);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // position is captured per row and the item is looked up at click time;
                        // the view passed is the wrapper, not the adapter's view.
                        onItemClickListener.onItemClick(CustomListView.this, layout, position, adapter.getItem(position));
                    }
                }
            });

            layout.addView(view);
            // Since i equals the child count at each step, inserting at i keeps rows in adapter
            // order.
            addView(layout, i);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position, Object item);
    }


}
