/*
 * Confirm-dialog listener that, once the user confirms, places a phone call from ShopInfoActivity
 * to a fixed number through NetworkUtils.callPhone.
 */
package com.pelvalio.classified.moudle.mall.activity;

import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.json.NetworkUtils;

class CallShopAction implements ConfirmListener {

    final ShopInfoActivity activity;

    CallShopAction(ShopInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        NetworkUtils.callPhone(activity, "0000-00000000");
    }
}
