/*
 * Shows each DataBean as its content, with a check mark while its flag is set. The adapter never
 * changes flags itself, so the owner must flip them and refresh the list. bind is protected so a
 * subclass can fill the same row layout differently.
 */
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
 * Reasons to report a person, each ticked while picked (flag); the list's click handler flips them.
 */
public class DataBeanAdapter extends BaseListAdapter<DataBean> {

    public DataBeanAdapter(Context context, List<DataBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_title_info, parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        TextView info = ViewUtils.findViewCached(convertView, R.id.tv_info);
        bind(items.get(position), title, info);
        return convertView;
    }

    /** Fills one row of item_title_info. */
    protected void bind(DataBean item, TextView title, TextView info) {
        title.setText(item.getContent());
        // An unflagged item gets empty text, which also clears a mark left on a recycled row.
        info.setText(item.isFlag() ? "✓" : "");
    }
}
