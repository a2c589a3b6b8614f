/*
 * Shows a centered loading indicator on a transparent window that neither the back key nor an
 * outside touch can close, so the caller has to call dismiss.
 */
package com.pelvalio.classified.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.pelvalio.classified.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.unp_NoActionBar_Transparent);
        setContentView(R.layout.loading_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.anim_loading);
    }
}
