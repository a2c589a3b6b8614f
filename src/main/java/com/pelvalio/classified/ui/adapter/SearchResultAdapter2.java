package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pelvalio.classified.bean.common.DataBean;

import java.util.List;

/**
 * Categories matching a search: "category-business" with the search words (data) marked and how many listings each holds (like_num).
 */
public class SearchResultAdapter2 extends DataBeanAdapter {

    public SearchResultAdapter2(Context context, List<DataBean> items) {
        super(context, items);
    }

    @Override
    protected void bind(DataBean item, TextView title, TextView info) {
        title.setText(AdapterActions.highlight(item.getContent(), item.getData()));
        info.setText(item.getLike_num() + "条");
    }
}
