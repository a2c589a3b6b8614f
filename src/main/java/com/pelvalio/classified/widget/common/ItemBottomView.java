/*
 * Horizontal, end-aligned row that setItems fills with one TextView tag per LabeledCount,
 * rebuilding it on every call. Each tag takes its text from getLabel, its text color resource from
 * getIndex and its background resource from getCount. A tap reports that label to the optional
 * OnBottomItemClickListener.
 */
package com.pelvalio.classified.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.model.LabeledCount;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.json.ToastUtil;

import java.util.List;

public class ItemBottomView extends LinearLayout {

    private OnBottomItemClickListener itemClickListener;

    public ItemBottomView(Context context) {
        super(context);
        initView(context);
    }

    public interface OnBottomItemClickListener {
        void onItemClick(String label_title);
    }

    public void setOnBottomItemClick(OnBottomItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void initView(Context context) {
        // Every constructor applies the same full-width params, 15/12 dp padding and end gravity,
        // so the tags gather at the end of the row.
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setPadding(ToastUtil.dp2px(context, 15.0F), ToastUtil.dp2px(context, 12.0F), ToastUtil.dp2px(context, 15.0F), ToastUtil.dp2px(context, 12.0F));
        this.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    }

    public ItemBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    //调用入口
    public void setItems(List<LabeledCount> items, Context context) {
        // Old tags are removed first, so repeated calls replace rather than append; an empty list
        // leaves an empty row that is still made visible.
        this.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView textView = new TextView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ToastUtil.dp2px(context, 10.0F);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(ToastUtil.dp2px(context, 15.0F), ToastUtil.dp2px(context, 5.0F), ToastUtil.dp2px(context, 15.0F), ToastUtil.dp2px(context, 5.0F));
            textView.setText(items.get(i).getLabel());
            // getIndex must hold a color resource id and getCount a drawable resource id, since
            // they go to ContextCompat.getColor and setBackgroundResource.
            textView.setTextColor(ContextCompat.getColor(context, items.get(i).getIndex()));
            textView.setBackgroundResource(items.get(i).getCount());
            textView.setTextSize(12);
            // The loop variable i changes on each pass and cannot be captured by the lambda, so a
            // final copy is taken for the click lookup.
            int position = i;  // 保存当前循环的索引
            textView.setOnClickListener(new SafeClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(items.get(position).getLabel());  // 使用保存的索引
                }
            }));
            addView(textView);
        }
        this.setVisibility(View.VISIBLE);
    }

}
