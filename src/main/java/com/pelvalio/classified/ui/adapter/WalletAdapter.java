/*
 * Shows one log entry per row from item_wallet_row. getView finds the five views and hides the
 * action view, then passes them to bind. Subclasses override bind to fill the same views
 * differently.
 */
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
 * Money or point log entries: what changed the balance (product), when, and the signed amount (price).
 */
public class WalletAdapter extends BaseListAdapter<Wallet> {

    public WalletAdapter(Context context, List<Wallet> items) {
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
        TextView action = ViewUtils.findViewCached(convertView, R.id.tv_action);
        // Hidden before bind on every call, so a recycled row starts with it hidden. None of the
        // binds shown here makes it visible again.
        action.setVisibility(View.GONE);
        bind(items.get(position), title, info, time, amount, action);
        return convertView;
    }

    /** Fills one row of item_wallet_row; the action view comes hidden. */
    protected void bind(Wallet wallet, TextView title, TextView info, TextView time, TextView amount, TextView action) {
        title.setText(wallet.getProduct());
        // Only this base bind hides info. Overriding binds do not call it, so their info view is
        // left as the layout makes it.
        info.setVisibility(View.GONE);
        time.setText(AdapterActions.date(wallet.getTime()));
        // The amount is shown exactly as getPrice returns it, so any sign must already be in the
        // data.
        amount.setText(wallet.getPrice());
    }
}
