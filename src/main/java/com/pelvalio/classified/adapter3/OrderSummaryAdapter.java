/*
 * Shows one summary row per OrderInfo in list_card_order. Each row holds the shop logo and contact
 * joined by a space, the tracking number, a status icon, the pay date, the pay amount and the
 * refund amount. The status text is always set empty, and only the icon differs: green for item
 * count 172 and orange for every other value. Both branches set the icon, so a recycled row never
 * keeps the previous colour.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean2.OrderInfo;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

public class OrderSummaryAdapter extends BaseListAdapter<OrderInfo> {

    public OrderSummaryAdapter(Context context, List<OrderInfo> list) {
        super(context, list);
    }

    @SuppressLint({"InflateParams", ""})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 引入布局
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_card_order, null);
        }
        TextView tvShop = (TextView) ViewUtils.findView(convertView, R.id.tv_shop);
        TextView tvTrackingNo=(TextView) ViewUtils.findView(convertView, R.id.tv_trackingNo);
        TextView tvStatus=(TextView) ViewUtils.findView(convertView, R.id.tv_status);
        TextView tvDate=(TextView) ViewUtils.findView(convertView, R.id.tv_date);
        TextView tvPay=(TextView) ViewUtils.findView(convertView, R.id.tv_pay);
        TextView tvRefund=(TextView) ViewUtils.findView(convertView, R.id.tv_refund);
        ImageView ivStatus=(ImageView) ViewUtils.findView(convertView, R.id.iv_status);



        final OrderInfo info = items.get(position);
        tvShop.setText(info.getShop().getShopLogo()+" "+ info.getShop().getContact());
        tvTrackingNo.setText(info.getTrackingNo());
        if (info.getItemCount()==172){
            tvStatus.setText("");
            ivStatus.setImageResource(R.drawable.green);
        }else {
            tvStatus.setText("");
            ivStatus.setImageResource(R.drawable.orange);
        }

        // Only the date part of the pay time is shown, in year-month-day order.
        tvDate.setText(TimeUtils.format(info.getPayTime(),"yyyy-MM-dd"));
        tvPay.setText(""+StringUtils.formatAmount(Double.valueOf(info.getPayAmount())));
        // The refund amount is in hundredths and is divided by 100, so 2550 shows as 25.50. The
        // pay amount above is formatted without any division.
        tvRefund.setText(""+StringUtils.formatAmount(Double.valueOf(info.getRefundAmount()/100.00)));

        return convertView;
    }//getView
}
