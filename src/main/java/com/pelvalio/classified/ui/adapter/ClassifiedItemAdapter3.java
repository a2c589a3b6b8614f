/*
 * Binds a plain company row for each item, with no view types and no click handling. The trailing
 * text comes from the overridable extra method, so a subclass changes only that cell.
 */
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
 * Companies of the yellow page: cover, name, size, address and the distance from the user (metres, in km above 3 km).
 */
public class ClassifiedItemAdapter3 extends BaseListAdapter<ClassifiedItem> {

    public ClassifiedItemAdapter3(Context context, List<ClassifiedItem> items) {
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
        // The cover is loaded through the 200-size thumbnail loader.
        imageLoader.loadThumbnail200(item.getImage(), image);
        name.setText(item.getComName());
        size.setText(item.getType());
        address.setText(item.getLocation());
        extra.setText(extra(item));
        return convertView;
    }

    /** The text at the row's end. */
    protected String extra(ClassifiedItem item) {
        double distance = item.getDistance();
        // Above 3000 metres the distance is shown in whole kilometres, cut off rather than
        // rounded: 3999 gives "3km", 3000 itself gives "3000m" and 850.7 gives "850m".
        return distance > 3000 ? (int) (distance / 1000) + "km" : (int) distance + "m";
    }
}
