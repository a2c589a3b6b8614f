package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.common.ClassifiedItem;

import java.util.List;

/**
 * Supply (sale) listings: cover, title, price with its unit, type and poster, city and age; adverts in between.
 */
public class SaleAdapter extends ClassifiedRowAdapter {

    public SaleAdapter(Context context, List<ClassifiedItem> items) {
        super(context, items);
    }

    @Override
    String bizType() {
        return "sale";
    }

    /** Adds the page to the shown list; a page that already is the shown list is kept as it is. */
    public void appendData(List<ClassifiedItem> page) {
        if (page != items) {
            items.addAll(page);
        }
    }
}
