/*
 * A centered loading dialog with a transparent background that the user cannot dismiss by pressing
 * back or touching outside it.
 */
package com.pelvalio.okhttp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.pelvalio.okhttp.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.AlertDialogCustom);
        setContentView(R.layout.dialog_loading);
        // Callers must dismiss it themselves.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
    }
}
