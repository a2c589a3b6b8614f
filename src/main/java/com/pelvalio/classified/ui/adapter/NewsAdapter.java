package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.common.ClassifiedItem;

import java.util.List;

/**
 * News: picture, title, source, age and views; adverts in between.
 */
public class NewsAdapter extends ClassifiedRowAdapter {

    public NewsAdapter(Context context, List<ClassifiedItem> news) {
        super(context, news);
    }

    @Override
    String bizType() {
        return "news";
    }
}
