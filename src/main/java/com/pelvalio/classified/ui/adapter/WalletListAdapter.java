package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pelvalio.classified.bean.wallet.Wallet;

import java.util.List;

/**
 * Bought services: the listing a service is bound to (bean: title and type, from when) and when the service ends; an unbound service says so.
 */
public class WalletListAdapter extends WalletAdapter {

    public WalletListAdapter(Context context, List<Wallet> items) {
        super(context, items);
    }

    @Override
    protected void bind(Wallet wallet, TextView title, TextView info, TextView time, TextView amount, TextView action) {
        if (wallet.getBean() != null) {
            title.setText(wallet.getBean().getTitle());
            info.setText(wallet.getBean().getType() + "  " + AdapterActions.date(wallet.getBean().getTime()) + "起");
        } else {
            title.setText("未绑定信息");
            info.setText("");
        }
        time.setText(AdapterActions.date(wallet.getTime()) + "到期");
        amount.setText("");
    }
}
