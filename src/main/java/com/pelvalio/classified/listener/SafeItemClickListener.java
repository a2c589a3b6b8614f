/*
 * Wraps a list item click listener and forwards each item click only when
 * ToastUtil.isFastItemClick() does not flag it as a quick repeat. Position and id reach the
 * wrapped listener unchanged.
 */
package com.pelvalio.classified.listener;

import android.view.View;
import android.widget.AdapterView;

import com.pelvalio.classified.json.ToastUtil;

public class SafeItemClickListener implements AdapterView.OnItemClickListener {
    private AdapterView.OnItemClickListener delegate;

    public SafeItemClickListener(AdapterView.OnItemClickListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 快速重复点击时忽略
        if (ToastUtil.isFastItemClick()) {
            return;
        }
        delegate.onItemClick(parent, view, position, id);
    }
}
