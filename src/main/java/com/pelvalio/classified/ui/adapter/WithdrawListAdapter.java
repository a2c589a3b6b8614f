/*
 * Fills the wallet row for withdrawal applications: a fixed title, the order number, the date, and
 * the amount followed by a state word.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pelvalio.classified.bean.wallet.Wallet;

import java.util.List;

/**
 * Withdrawal applications: order number, amount, when applied and state (0 under review, 1 paid out, otherwise refused).
 */
public class WithdrawListAdapter extends WalletAdapter {

    public WithdrawListAdapter(Context context, List<Wallet> items) {
        super(context, items);
    }

    @Override
    protected void bind(Wallet wallet, TextView title, TextView info, TextView time, TextView amount, TextView action) {
        title.setText("提现");
        info.setText("单号 " + wallet.getOrderId());
        time.setText(AdapterActions.date(wallet.getTime()));
        // State 0 reads 审核中 and 1 reads 已到账; any other value reads 未通过. A price of 100 with state
        // 1 shows as "100  已到账".
        amount.setText(wallet.getPrice() + "  " + (wallet.getState() == 0 ? "审核中" : wallet.getState() == 1 ? "已到账" : "未通过"));
    }
}
