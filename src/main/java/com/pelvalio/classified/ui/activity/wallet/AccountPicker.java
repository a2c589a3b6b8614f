package com.pelvalio.classified.ui.activity.wallet;

import android.app.Activity;

import com.pelvalio.classified.ui.widget.dialog.CircleDialog;

/**
 * Shows the result of a recharge payment (CircleDialog's pay result dialog).
 */
class AccountPicker {

    static void show(Activity activity, boolean success) {
        new CircleDialog().showPayResult(activity, success);
    }
}
