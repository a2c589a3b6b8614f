/*
 * Shows every row as a circle row: item_circle_group is inflated once per recycled view, and
 * filling it is left to CircleAdapter.bindGroup. The cover, highlighted title, summary and
 * popularity therefore follow exactly the rules of CircleAdapter's circle rows.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * The circles the user joined: cover, title and popularity, as the circle rows of CircleAdapter.
 */
public class CircleListAdapter extends BaseListAdapter<Circle> {

    public CircleListAdapter(Context context, List<Circle> circles) {
        super(context, circles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_group, parent, false);
        }
        CircleAdapter.bindGroup(convertView, items.get(position), imageLoader);
        return convertView;
    }
}
