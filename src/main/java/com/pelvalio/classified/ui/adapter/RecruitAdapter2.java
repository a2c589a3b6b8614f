package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.common.ClassifiedItem;

import java.util.List;

/**
 * Recruitment listings: title, company, salary, welfare, city, age and views; adverts in between.
 */
public class RecruitAdapter2 extends ClassifiedRowAdapter {

    public RecruitAdapter2(Context context, List<ClassifiedItem> items) {
        super(context, items);
    }

    @Override
    String bizType() {
        return "recruit";
    }
}
