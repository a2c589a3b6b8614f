/*
 * Folds a TextView to a set number of lines and uses a second TextView as a toggle between
 * collapsed ("展开") and expanded ("收起"). Call setup() once after construction: it removes the line
 * limit, then a one-shot pre-draw listener reads the real line count and picks a state. The click
 * listener then flips between states 2 and 3 through the shared expandState field.
 */
package com.pelvalio.classified.widget.common;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ExpandableTextHelper {
    private TextView textView;
    private TextView toggleView;
    private int maxLines;

    // 1: 无需折叠 2：折叠状态 3：展开状态
    private int expandState;

    public ExpandableTextHelper(TextView textView, TextView toggleView, int maxCollapsedLines) {
        this.textView = textView;
        this.toggleView = toggleView;
        this.maxLines = maxCollapsedLines;
    }

    /*
     * 初始化TextView状态，并设置展开/收起的点击事件
     */
    public void setup() {
        // The listener fires before the next draw, after layout, so getLineCount sees the text
        // with the unlimited setting from below, even though that line runs later in this method.
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

            @Override
            public boolean onPreDraw() {

                // Remove the observer now
                textView.getViewTreeObserver().removeOnPreDrawListener(this);

                // 行数超过允许的最大行数时折叠文字并显示展开按钮
                int linesCount = textView.getLineCount();
                // Example: with maxLines 3, a 5-line text is cut to 3 lines and shows the toggle,
                // while a 3-line text hides the toggle and stays in state 1.
                if (linesCount <= maxLines) {
                    toggleView.setVisibility(View.GONE);
                    expandState = 1;
                } else {
                    textView.setMaxLines(maxLines);
                    toggleView.setVisibility(View.VISIBLE);
                    toggleView.setText("展开");
                    expandState = 2;
                }
                return true;
            }
        });

        textView.setMaxLines(Integer.MAX_VALUE);
        // 点击切换展开/收起
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In state 1 a click does nothing, and the toggle is hidden anyway.
                if (expandState == 2) {
                    textView.setMaxLines(Integer.MAX_VALUE);
                    toggleView.setText("收起");
                    expandState = 3;
                } else if (expandState == 3) {
                    textView.setMaxLines(maxLines);
                    toggleView.setText("展开");
                    expandState = 2;
                }
            }
        });
    }
}
