package com.pelvalio.classified.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.ItemStats;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * One series of the price report by area: the area, its price (kept as latitude) and the change
 * since the last report (kept as longitude), red when up, green when down.
 */
public class BalanceRecordAdapter extends BaseListAdapter<ItemStats.Coordinate> {

    public BalanceRecordAdapter(Context context, List<ItemStats.Coordinate> prices) {
        super(context, prices);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_price_row, parent, false);
        }
        TextView area = ViewUtils.get(convertView, R.id.tv_area);
        TextView price = ViewUtils.get(convertView, R.id.tv_price);
        TextView change = ViewUtils.get(convertView, R.id.tv_change);
        ItemStats.Coordinate row = items.get(position);
        area.setText(row.getName());
        price.setText(StringUtils.formatPrice(row.getLatitude()));
        double delta = row.getLongitude();
        change.setText((delta > 0 ? "+" : "") + StringUtils.formatPrice(delta));
        change.setTextColor(delta > 0 ? Color.RED : delta < 0 ? Color.rgb(0x2E, 0x9E, 0x44) : Color.GRAY);
        return convertView;
    }
}
