package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.wallet.Wallet;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * Bought services: the listing a service is bound to (bean: title and type, from when) and when the service ends; an unbound service says so.
 */
public class WalletListAdapter extends BaseListAdapter<Wallet> {

    public WalletListAdapter(Context context, List<Wallet> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wallet_row, parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        TextView info = ViewUtils.findViewCached(convertView, R.id.tv_info);
        TextView time = ViewUtils.findViewCached(convertView, R.id.tv_time);
        TextView amount = ViewUtils.findViewCached(convertView, R.id.tv_amount);
        ViewUtils.findViewCached(convertView, R.id.tv_action).setVisibility(View.GONE);
        Wallet wallet = items.get(position);
        if (wallet.getBean() != null) {
            title.setText(wallet.getBean().getTitle());
            info.setText(wallet.getBean().getType() + "  " + AdapterActions.date(wallet.getBean().getTime()) + "起");
        } else {
            title.setText("未绑定信息");
            info.setText("");
        }
        time.setText(AdapterActions.date(wallet.getTime()) + "到期");
        amount.setText("");
        return convertView;
    }
}
