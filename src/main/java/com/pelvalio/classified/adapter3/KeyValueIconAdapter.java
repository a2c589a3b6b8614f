/*
 * Fills list_manage_icon_people rows from KeyValueBean entries. The bean's flag is used directly
 * as the icon's drawable resource, its state picks a checked or unchecked marker, and its value
 * becomes the row text.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

/**
 * 信息view调用
 * KeyValue
 *
 */
public class KeyValueIconAdapter extends BaseListAdapter<KeyValueBean> {

    public KeyValueIconAdapter(Context context, List<KeyValueBean> list) {
        super(context, list);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //引入布局
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_manage_icon_people, null);
        }
        ImageView imvIcon = (ImageView) ViewUtils.findView(convertView, R.id.imv_icon);
        ImageView imvState = (ImageView) ViewUtils.findView(convertView, R.id.imv_state);
        TextView tvContent = (TextView) ViewUtils.findView(convertView, R.id.tv_content);

        final KeyValueBean info = items.get(position);
        //图标
        imvIcon.setImageResource(info.getFlag());
        //状态
        if (info.isState()) {
            imvState.setImageResource(R.drawable.choice_after);
        } else {
            imvState.setImageResource(R.drawable.choice_before);
        }
        //内容
        tvContent.setText(info.getValue());
        return convertView;
    }
}
