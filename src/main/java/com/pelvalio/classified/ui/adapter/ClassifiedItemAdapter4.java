package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.common.ClassifiedItem;

import java.util.List;

/**
 * Company search results: the rows of {@link ClassifiedItemAdapter3}, ending with the contact phone (carried in stateReason).
 */
public class ClassifiedItemAdapter4 extends ClassifiedItemAdapter3 {

    public ClassifiedItemAdapter4(Context context, List<ClassifiedItem> items) {
        super(context, items);
    }

    @Override
    protected String extra(ClassifiedItem item) {
        return item.getStateReason();
    }
}
