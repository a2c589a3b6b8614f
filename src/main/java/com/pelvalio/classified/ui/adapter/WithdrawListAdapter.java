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
 * Withdrawal applications: order number, amount, when applied and state (0 under review, 1 paid out, otherwise refused).
 */
public class WithdrawListAdapter extends BaseListAdapter<Wallet> {

    public WithdrawListAdapter(Context context, List<Wallet> items) {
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
        title.setText("提现");
        info.setText("单号 " + wallet.getOrderId());
        time.setText(AdapterActions.date(wallet.getTime()));
        amount.setText(wallet.getPrice() + "  " + (wallet.getState() == 0 ? "审核中" : wallet.getState() == 1 ? "已到账" : "未通过"));
        return convertView;
    }
}
