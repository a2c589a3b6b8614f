package com.pelvalio.classified.ui.activity.wallet;

import android.app.Activity;

import com.pelvalio.classified.adapter.listing.PaymentAdapter;
import com.pelvalio.classified.dialog.OptionDialog;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.ui.widget.dialog.CircleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's pickers: the result of a recharge payment (CircleDialog's pay result dialog), and the
 * account a withdrawal goes to.
 */
class AccountPicker {

    static void show(Activity activity, boolean success) {
        new CircleDialog().showPayResult(activity, success);
    }

    /** Lists the bound Alipay account and WeChat nickname; the pick comes back as pay type 1 (Alipay) or 2 (WeChat). */
    void pickAccount(Activity activity, String alipayAccount, String wechatNickname, ResultCallback callback) {
        List<KeyValueBean> accounts = new ArrayList<>();
        String[] values = {alipayAccount, wechatNickname};
        for (int i = 0; i < values.length; i++) {
            KeyValueBean account = new KeyValueBean();
            account.setId(i);
            account.setValue(values[i]);
            accounts.add(account);
        }
        new OptionDialog.Builder(activity)
                .setAdapter(new PaymentAdapter(activity, accounts))
                .setListener(position -> callback.onResult(new PluginResult(Status.OK, position + 1)))
                .build()
                .show();
    }
}
