/*
 * Shows payment method rows from KeyValueBean items. Id 0 is drawn as Alipay and any other id as
 * WeChat Pay, each with its own icon. An empty value shows a fixed recommendation line and reveals
 * text_pay_day; a non-empty value becomes the row's name and hides that view.
 */
package com.pelvalio.classified.adapter.listing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;

import java.util.List;

@SuppressLint("InflateParams")
public class PaymentAdapter extends BaseListAdapter<KeyValueBean>
{
    public PaymentAdapter(Context context, List<KeyValueBean> data) {
        super(context, data);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_payment, null);
        }

        ImageView imgIcon = ViewUtils.get(convertView, R.id.image_pay_icon);
        TextView textType = ViewUtils.get(convertView, R.id.text_pay_type);
        TextView textName = ViewUtils.get(convertView, R.id.text_pay_name);
        TextView textDay = ViewUtils.get(convertView, R.id.text_pay_day);

        KeyValueBean bean = items.get(position);

        // Only id 0 selects Alipay; every other id, including unexpected ones, falls into the
        // WeChat branch.
        if (bean.getId() == 0) {
            textType.setText("支付宝");
            imgIcon.setImageResource(R.drawable.ic_alipay);

            // equals is called on getValue(), so the value must not be null; an empty string picks
            // the default hint.
            if (bean.getValue().equals("")) {
                textName.setText("推荐有支付宝账户的用户使用");
                textDay.setVisibility(View.VISIBLE);
            } else {
                textName.setText(bean.getValue());
                // Visibility is set in both branches because a recycled row keeps whatever state
                // its last bind left.
                textDay.setVisibility(View.GONE);
            }
        } else {
            textType.setText("微信支付");
            imgIcon.setImageResource(R.drawable.ic_wechat);

            if (bean.getValue().equals("")) {
                textName.setText("推荐安装微信5.0及以上版本使用");
                textDay.setVisibility(View.VISIBLE);
            } else {
                textName.setText(bean.getValue());
                textDay.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
