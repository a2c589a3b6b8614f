/*
 * Renders each Location as a list row, reusing recycled row views, putting the name and address
 * into the two texts and showing the check image only on the row whose index equals the selected
 * position.
 */
package com.pelvalio.classified.plugin.baidumap.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.Location;

import java.util.List;

public class LocationAdapter extends BaseListAdapter<Location> {

    /**
     * -1 matches no row index, so no check image is shown until a position is set.
     */
    private int selectedPosition = -1;

    LocationAdapter(Context context, List<Location> items) {
        super(context, items);
    }

    void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row view is inflated, without a parent; a recycled row is reused, and its
        // child views are looked up again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_location_location, null);
        }
        TextView addressText = (TextView) ViewUtils.findView(convertView, R.id.addressText);
        TextView addressTitle = (TextView) ViewUtils.findView(convertView, R.id.addressTitle);
        ImageView choiceImage = (ImageView) ViewUtils.findView(convertView, R.id.choiceImage);
        Location bean = items.get(position);
        addressText.setText(bean.getName());
        addressTitle.setText(bean.getAddress());
        if (selectedPosition == position) {
            choiceImage.setVisibility(View.VISIBLE);
        } else {
            choiceImage.setVisibility(View.GONE);
        }
        return convertView;
    }
}
