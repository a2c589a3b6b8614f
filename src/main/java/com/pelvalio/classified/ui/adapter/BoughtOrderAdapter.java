/*
 * Fills the five text views that WalletAdapter hands to bind with one bought order, and wires the
 * delete text to a confirm-then-request flow. The order's state number picks the time wording and
 * the status label, and also decides whether delete is offered. The order leaves the shared items
 * list only inside the runnable passed to AdapterActions.send. After that removal the list
 * redraws, and then the optional listener is told.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvalio.classified.bean.wallet.Wallet;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * Bought service orders: product, order number, price, state (0 unpaid, 1 in force until the time
 * shown, otherwise ended) and time. An order not in force can be deleted; it then leaves the list
 * and the listener is told.
 */
public class BoughtOrderAdapter extends WalletAdapter {

    private OnDeleteListener deleteListener;

    public BoughtOrderAdapter(Context context, List<Wallet> orders) {
        super(context, orders);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    protected void bind(final Wallet order, TextView title, TextView info, TextView time, TextView amount, TextView delete) {
        title.setText(order.getProduct());
        info.setText("单号 " + order.getOrderId());
        int state = order.getState();
        // State 1 adds 到期 after the formatted date. Every other state shows the date alone, so
        // state 2 with the same time gives just the date.
        time.setText(state == 1 ? AdapterActions.date(order.getTime()) + "到期" : AdapterActions.date(order.getTime()));
        // The label after the price is chosen by state: 0 gives 待支付, 1 gives 生效中, and any other
        // value, such as 2 or -1, gives 已结束.
        amount.setText("¥" + order.getPrice() + "  " + (state == 0 ? "待支付" : state == 1 ? "生效中" : "已结束"));
        delete.setText("删除");
        // Visibility is set on every bind because rows are recycled. Otherwise a row reused from
        // an in-force order would keep its button hidden.
        delete.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(v -> new ConfirmDialog((Activity) context, true, "确定删除该订单吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The request carries order_id as its only parameter. The list changes
                        // only in the runnable handed to send, never before it.
                        AdapterActions.send(context, AppConfig.deleteOrderUrl, () -> {
                            // Removal goes by the captured order object, not by position, so a
                            // position shifted since binding does not matter.
                            items.remove(order);
                            notifyDataSetChanged();
                            if (deleteListener != null) deleteListener.onDelete();
                        }, "order_id", order.getOrderId());
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show());
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
