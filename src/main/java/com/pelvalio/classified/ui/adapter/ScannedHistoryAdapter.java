package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.common.ItemBean;

import java.util.List;

/**
 * Listings the user looked at: title, type and time, with a check box in edit mode as in
 * ItemAdapter2; a ticked or unticked row is reported as onScannedItemChecked.
 */
public class ScannedHistoryAdapter extends ItemAdapter2 {

    private ItemClickListener scannedListener;

    public ScannedHistoryAdapter(Context context, List<ItemBean> items) {
        super(context, items);
    }

    public void setOnShowItemClickListener(ItemClickListener listener) {
        this.scannedListener = listener;
    }

    @Override
    void checkChanged(ItemBean item) {
        if (scannedListener != null) {
            scannedListener.onScannedItemChecked(item);
        }
    }

    public interface ItemClickListener {
        void onScannedItemChecked(ItemBean item);
    }
}
