/*
 * Shows purchasable Schedule packages as rows, each with a use count, current price,
 * struck-through original price and per-use price. A select icon reflects isVisible. getView
 * reuses item_goods views and recomputes every field from the item on each call, so recycled rows
 * show no stale values.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

public class GoodsAdapter extends BaseListAdapter<Schedule>
{
    
    public GoodsAdapter(Context context, List<Schedule> list)
    {
        super(context, list);
    }
    
    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Schedule item = items.get(position);
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_goods, null);
        }
        
        TextView tv_count = ViewUtils.get(convertView, R.id.tv_count);
        TextView tv_price = ViewUtils.get(convertView, R.id.tv_price);
        TextView tv_origin_price = ViewUtils.get(convertView, R.id.tv_origin_price);
        TextView tv_desc = ViewUtils.get(convertView, R.id.tv_desc);
        ImageView iv_select = ViewUtils.get(convertView, R.id.iv_select);
        
        tv_count.setText(item.getTotal() + "次");
        // Prices are divided by 100 before formatting, so 2500 becomes 25.
        tv_price.setText("¥" + StringUtils.formatDecimal(item.getMaxPrice() / 100));
        tv_origin_price.setText(StringUtils.formatDecimal(item.getRate() / 100) + "元");
        // OR-ing adds strike-through while keeping the paint's existing flags. A recycled row
        // already has the flag, and setting it again changes nothing.
        tv_origin_price.getPaint().setFlags(tv_origin_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The per-use price is max price divided by 100, then by the total count, so 5000 over 10
        // uses gives 5. A total of zero makes the division fail or give infinity, depending on the
        // numeric type.
        tv_desc.setText(Html.fromHtml("<font color='#e45d3c'>"
            + StringUtils.formatDecimal(item.getMaxPrice() / 100 / item.getTotal())
            + "</font>元/次"));
        // The select or no-select drawable is set on every bind.
        if (item.isVisible())
        {
            iv_select.setImageResource(R.drawable.select);
        }
        else
        {
            iv_select.setImageResource(R.drawable.no_select);
        }
        return convertView;
    }
}
