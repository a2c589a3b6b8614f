package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.common.ItemBean;

import java.util.List;

/**
 * Numbers the user called from listings: the listing's title, the phone number and the time, with
 * a check box in edit mode as in ItemAdapter2; a ticked or unticked row is reported as
 * onCallItemChecked.
 */
public class CallHistoryAdapter extends ItemAdapter2 {

    private OnCallItemCheckListener callListener;

    public CallHistoryAdapter(Context context, List<ItemBean> items) {
        super(context, items);
    }

    public void setOnCallItemCheckListener(OnCallItemCheckListener listener) {
        this.callListener = listener;
    }

    @Override
    String[] lines(ItemBean item) {
        return new String[]{item.getTitle(), item.getPhone(), item.getType()};
    }

    @Override
    void checkChanged(ItemBean item) {
        if (callListener != null) {
            callListener.onCallItemChecked(item);
        }
    }

    public interface OnCallItemCheckListener {
        void onCallItemChecked(ItemBean item);
    }
}
