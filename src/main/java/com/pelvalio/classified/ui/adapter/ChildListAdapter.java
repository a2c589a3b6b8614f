/*
 * Reuses MenuAdapter's row binding with its own layout, and adds a tick icon whose visibility
 * follows each option's state flag.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;

import java.util.List;

/**
 * The second-level column of a two-level picker: each option's title, the picked one (state true) ticked.
 */
public class ChildListAdapter extends MenuAdapter {

    public ChildListAdapter(Context context, List<KeyValueBean> options) {
        super(context, options, R.layout.item_child_option);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        // INVISIBLE rather than GONE keeps the tick's space, so titles line up whether ticked or
        // not. It is set on every call because rows are recycled.
        ViewUtils.findViewCached(convertView, R.id.iv_check).setVisibility(items.get(position).isState() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
