/*
 * Lists KeyValueBean entries in a ListView by showing only each entry's value in an item_key_value
 * row, so keys are never displayed. getView reuses a recycled view when one is given and rebinds
 * just the value text.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;

import java.util.List;

public class KeyValueAdapter extends BaseListAdapter<KeyValueBean>
{
    
    public KeyValueAdapter(Context context, List<KeyValueBean> list)
    {
        super(context, list);
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_key_value, null);
        }
        TextView tv_value = ViewUtils.get(convertView, R.id.tv_value);
        tv_value.setText(items.get(position).getValue());
        return convertView;
    }
}
