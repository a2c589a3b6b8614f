/*
 * Shows ShopInfo.Attribute entries as rows with the key as the name and the value in a second
 * field. The first row is styled apart from the rest: no divider line, its own text color and
 * arrow drawable, and a visible icon. This styling depends only on position, not on any property
 * of the attribute.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

/**
 * 可选项
 */
public class SelectableTabAdapter extends BaseListAdapter<ShopInfo.Attribute>{
	
	/**
	 * The list is taken as a raw List, and getView reads its elements as ShopInfo.Attribute.
	 */
	public SelectableTabAdapter(Context context, List list) {
        super(context, list);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(2131427606, null);
        }
        
        TextView name = (TextView) ViewUtils.findView(convertView, 2131232312);
        TextView tNum = (TextView) ViewUtils.findView(convertView, 2131232332);
        
        View line = ViewUtils.findView(convertView, 2131232464);
        
        ImageView icon = (ImageView) ViewUtils.findView(convertView, 2131231281);
        
        ImageView iArrow = (ImageView) ViewUtils.findView(convertView, 2131231287);
        
        // Both branches set all four styled views, so a recycled row that was once first never
        // carries that look into a later position.
        if(position == 0) {
        	line.setVisibility(View.INVISIBLE);
        	name.setTextColor(ContextCompat.getColor(context, 2131034151));
        	iArrow.setImageResource(2131165756);
        	icon.setVisibility(View.VISIBLE);
        }else {
        	line.setVisibility(View.VISIBLE);
        	name.setTextColor(ContextCompat.getColor(context, 2131034148));
        	iArrow.setImageResource(2131165469);
        	icon.setVisibility(View.GONE);
        }
        
        ShopInfo.Attribute attribute = items.get(position);
        
        name.setText(attribute.getKey());
        tNum.setText(attribute.getValue());
        
        return convertView;
    }
}
