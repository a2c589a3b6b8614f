package com.pelvalio.classified.data.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * The trace of a shipment, newest first as the courier sends it: where the parcel was (key) and
 * when (value); the latest stop is marked.
 */
public class ExpressAdapter extends BaseListAdapter<ShopInfo.Attribute> {

    public ExpressAdapter(Context context, List<ShopInfo.Attribute> traces) {
        super(context, traces);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_express_trace, parent, false);
        }
        TextView station = ViewUtils.get(convertView, R.id.tv_station);
        TextView time = ViewUtils.get(convertView, R.id.tv_time);
        ShopInfo.Attribute trace = items.get(position);
        station.setText(trace.getKey());
        station.setTextColor(position == 0 ? Color.rgb(0x2E, 0x9E, 0x44) : Color.DKGRAY);
        time.setText(trace.getValue());
        return convertView;
    }
}
