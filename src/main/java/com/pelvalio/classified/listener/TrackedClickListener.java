/*
 * Wraps a click listener, counts every click under a fixed key in TrackEventDao, then forwards the
 * click unless ToastUtil.isFastClick() flags it as a quick repeat.
 */
package com.pelvalio.classified.listener;

import android.content.Context;
import android.view.View;

import com.pelvalio.classified.database.TrackEventDao;
import com.pelvalio.classified.json.ToastUtil;

public class TrackedClickListener implements View.OnClickListener {
    private final View.OnClickListener delegate;
    private final String recordKey;
    private final TrackEventDao clickRecordStore;

    public TrackedClickListener(View.OnClickListener delegate, Context context, String recordKey) {
        this.delegate = delegate;
        this.recordKey = recordKey;
        clickRecordStore = new TrackEventDao(context);
    }

    private void recordClick(String key) {
        // A count of 0 means no row exists yet, so the first click inserts one and later clicks
        // raise its count.
        if (clickRecordStore.queryClickCount(key) == 0) {
            clickRecordStore.insertEvent(key);
        } else {
            clickRecordStore.incrementClickCount(key);
        }
    }

    @Override
    public void onClick(View view) {
        // Recording happens before the fast-click check, so throttled taps are still counted even
        // though they are not forwarded.
        recordClick(recordKey);
        if (ToastUtil.isFastClick()) {
            return;
        }
        delegate.onClick(view);
    }
}
