/*
 * Wraps a click listener and forwards a click only when ToastUtil.isFastClick() does not flag it
 * as a quick repeat, dropping the rest.
 */
package com.pelvalio.classified.listener;

import android.view.View;

import com.pelvalio.classified.json.ToastUtil;

public class SafeClickListener implements View.OnClickListener {
    private final View.OnClickListener delegate;

    public SafeClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        // 快速重复点击时忽略
        if (ToastUtil.isFastClick()) return;
        delegate.onClick(view);
    }
}
