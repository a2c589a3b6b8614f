/*
 * Watches the activity window's visible height on every global layout and reports a soft-keyboard
 * show or hide to a listener. A change counts only when it exceeds 200 pixels, and the listener
 * receives the size of that change.
 */
package com.pelvalio.classified.json;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听键盘弹出弹入情况
 */
public class SoftKeyBoardWatcher {
    private View decorView;
    private SoftKeyBoardListener listener;

    /**
     * The visible height at the last reported change. 0 means no layout has been seen yet.
     */
    int previousHeight;

    public SoftKeyBoardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前整个View的展示区域
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                //获得当前展示区域的高度
                int height = rect.height();
                // The first layout only records a baseline, so nothing is reported for it.
                if (previousHeight == 0) {
                    //如果之前的布局高度为0，则证明第一次进行布局，第一次布局无需进行监听
                    previousHeight = height;
                    return;
                }
                if (previousHeight == height) {
                    //如果两次布局高度一致,没有变化,则返回,不触发监听
                    return;
                }
                // A drop of more than 200 counts as the keyboard showing. For 1800 to 1000,
                // onKeyBoardShow(800) fires and 1000 becomes the baseline.
                if (previousHeight - height > 200) {
                    //如果前后高度差大于200,则证明出现了软键盘弹出
                    if (listener != null) {
                        listener.onKeyBoardShow(previousHeight - height);
                    }
                    previousHeight = height;
                    return;
                }
                // A rise of more than 200 counts as hiding. Changes of 200 or less leave the
                // baseline unchanged, so 1800 to 1700 reports nothing and the next layout is still
                // compared with 1800.
                if (height - previousHeight > 200) {
                    //如果后面的高度比前面的高度大200个像素,则证明当前键盘消失并且页面高度回到之前高度
                    if (listener != null) {
                        listener.onKeyBoardHide(height - previousHeight);
                    }
                    previousHeight = height;
                }
            }
        });
    }

    /**
     * 设置监听器
     */
    private void setOnSoftKeyBoardChangeListener(SoftKeyBoardListener listener) {
        this.listener = listener;
    }

    public void setListener(SoftKeyBoardListener listener) {
        setOnSoftKeyBoardChangeListener(listener);
    }

    public interface SoftKeyBoardListener {
        void onKeyBoardShow(int height);

        void onKeyBoardHide(int height);
    }
}
