package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.common.ClassifiedItem;

import java.util.List;

/**
 * Job-wanted listings: title, summary, wanted province and city, age and views; adverts in between.
 */
public class ClassifiedItemAdapter extends ClassifiedRowAdapter {

    public ClassifiedItemAdapter(Context context, List<ClassifiedItem> items) {
        super(context, items);
    }

    @Override
    String bizType() {
        return "jobwant";
    }
}
