package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * Categories matching a search: "category-business" with the search words (data) marked and how many listings each holds (like_num).
 */
public class SearchResultAdapter2 extends BaseListAdapter<DataBean> {

    public SearchResultAdapter2(Context context, List<DataBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_title_info, parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        TextView info = ViewUtils.findViewCached(convertView, R.id.tv_info);
        DataBean item = items.get(position);
        title.setText(AdapterActions.highlight(item.getContent(), item.getData()));
        info.setText(item.getLike_num() + "条");
        return convertView;
    }
}
