package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * Company search results: cover, name, size, address and the contact phone (carried in stateReason).
 */
public class ClassifiedItemAdapter4 extends BaseListAdapter<ClassifiedItem> {

    public ClassifiedItemAdapter4(Context context, List<ClassifiedItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_company_row, parent, false);
        }
        ImageView image = ViewUtils.findViewCached(convertView, R.id.iv_image);
        TextView name = ViewUtils.findViewCached(convertView, R.id.tv_name);
        TextView size = ViewUtils.findViewCached(convertView, R.id.tv_size);
        TextView address = ViewUtils.findViewCached(convertView, R.id.tv_address);
        TextView extra = ViewUtils.findViewCached(convertView, R.id.tv_extra);
        ClassifiedItem item = items.get(position);
        imageLoader.loadThumbnail200(item.getImage(), image);
        name.setText(item.getComName());
        size.setText(item.getType());
        address.setText(item.getLocation());
        extra.setText(item.getStateReason());
        return convertView;
    }
}
