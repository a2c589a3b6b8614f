/*
 * Adapter for the place rows of the location picker. Each row shows a PoiInfo's name and address,
 * plus a tick on the row whose position equals selectedIndex. Rows are reused through convertView,
 * so all three views are set again on every bind.
 */
package com.pelvalio.classified.plugin.baidumap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * The places around the map's centre, in the rows of the location picker: name and address, the
 * chosen one ticked.
 */
public class PoiListAdapter extends BaseListAdapter<PoiInfo> {

    /** -1 marks no row; other values index the places. */
    private int selectedIndex = -1;

    public PoiListAdapter(Context context, List<PoiInfo> places) {
        super(context, places);
    }

    /**
     * Redraws all rows; -1 or any index past the list leaves no row ticked.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_location_location, parent, false);
        }
        // The place name is written into addressText and its address into addressTitle.
        TextView name = ViewUtils.findView(convertView, R.id.addressText);
        TextView address = ViewUtils.findView(convertView, R.id.addressTitle);
        ImageView choice = ViewUtils.findView(convertView, R.id.choiceImage);
        PoiInfo place = items.get(position);
        name.setText(place.name);
        address.setText(place.address);
        // GONE also removes the tick's space on unticked rows.
        choice.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
