/*
 * Binds each ShopInfo in the inherited list to an item_address row, showing the shop logo text,
 * the formatted contact, an optional mobile line, a verified badge and the location's address. The
 * edit icon opens NewAddressActivity with that row's ShopInfo passed under the "mall_data" key, so
 * the edit screen starts from that entry's data.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.mall.activity.NewAddressActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

public class AddressListAdapter extends BaseListAdapter<ShopInfo> {

    public AddressListAdapter(Context context, List<ShopInfo> list) {
        super(context, list);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //引入布局
        if (convertView == null) {
            // A row is inflated only when the list offers no recycled view. Every later step
            // rebinds all fields, because a recycled row still shows the previous entry's values.
            convertView = inflater.inflate(R.layout.item_address, null);
        }
        TextView tvLogo = (TextView) ViewUtils.findView(convertView, R.id.tv_logo);
        TextView tvContact = (TextView) ViewUtils.findView(convertView, R.id.tv_contact);
        TextView tvVerified=(TextView) ViewUtils.findView(convertView, R.id.tv_verified);
        TextView tvMobile = (TextView) ViewUtils.findView(convertView, R.id.tv_mobile);
        TextView tvAddress=(TextView) ViewUtils.findView(convertView, R.id.tv_address);


        ImageView ivEdit = (ImageView) ViewUtils.findView(convertView, R.id.iv_edit);

        final ShopInfo info = items.get(position);
        tvLogo.setText(info.getShopLogo());

        tvContact.setText(StringUtils.formatContact(info.getContact()));
        // The mobile line is hidden for both null and empty strings, so a blank phone line is
        // never shown. The else branch hides a line that a recycled row left visible.
        if (info.getMobile()!=null&&!"".equals(info.getMobile())){
            tvMobile.setText(info.getMobile());
            tvMobile.setVisibility(View.VISIBLE);
        }else {
            tvMobile.setVisibility(View.GONE);
        }
        if (info.getVerified()){
            tvVerified.setVisibility(View.VISIBLE);
        }else {
            tvVerified.setVisibility(View.GONE);
        }
        tvAddress.setText(info.getLocation().getAddress());
        // The listener captures this position's info and is replaced on every bind, so a recycled
        // row never opens the entry it showed before. The cast requires the adapter's context to
        // be an Activity.
        ivEdit.setOnClickListener(new SafeClickListener(v -> {
            //跳转至新增配送地址
            ActivityLauncher.start((Activity) context
                    , NewAddressActivity.class
                    , "mall_data"
                    , info
                    , 0);
        }));

        return convertView;
    }
}
