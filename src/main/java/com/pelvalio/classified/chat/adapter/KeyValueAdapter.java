/*
 * Shows each KeyValueBean as a row with its value text and a flag image.
 */
package com.pelvalio.classified.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;

import java.util.List;

public class KeyValueAdapter extends BaseListAdapter<KeyValueBean> {
    public KeyValueAdapter(Context context, List<KeyValueBean> items) {
        super(context, items);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when no recycled view is given, and both views are rebound
        // on every call.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_kv, null);
        }

        TextView tvV = (TextView) ViewUtils.findView(convertView, R.id.tv_v);
        ImageView ivF = (ImageView) ViewUtils.findView(convertView, R.id.iv_f);

        tvV.setText(items.get(position).getValue());
        // getFlag() is passed straight to setImageResource, so it must be a valid drawable
        // resource id.
        ivF.setImageResource(items.get(position).getFlag());
        return convertView;
    }
}
