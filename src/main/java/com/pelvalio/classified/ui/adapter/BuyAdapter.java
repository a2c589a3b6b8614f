package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.common.ClassifiedItem;

import java.util.List;

/**
 * Wanted (buy) listings: title, summary, poster type, city and age; adverts in between.
 */
public class BuyAdapter extends ClassifiedRowAdapter {

    public BuyAdapter(Context context, List<ClassifiedItem> items) {
        super(context, items);
    }

    @Override
    String bizType() {
        return "buy";
    }
}
