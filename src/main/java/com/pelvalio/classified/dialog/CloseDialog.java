/*
 * Shows a centered, dimmed dialog whose only control is a close image. The views are built in the
 * constructor and the window is sized in onCreate.
 */
package com.pelvalio.classified.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;

public class CloseDialog extends Dialog implements View.OnClickListener {

    public CloseDialog(Context ctx) {
        this(ctx, R.style.NoTitleDialog);
    }

    private void initView() {
        setContentView(R.layout.dialog_close_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        ImageView btnClose = findViewById(R.id.ivClose);
        btnClose.setOnClickListener(new SafeClickListener(this));
    }

    /**
     * initView runs here, so every instance made through the public constructor already has its
     * content view and click listener.
     */
    private CloseDialog(Context content, int theme) {
        super(content, theme);
        this.initView();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Only ivClose is handled; a click from any other view falls through and does nothing.
        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Multiplying by 1.0 keeps the full display width. dimAmount 0.7 darkens what lies behind
        // the dialog, and alpha 1.0 keeps the dialog itself opaque.
        lp.width = (int) (display.getWidth() * 1.0);
        lp.alpha = 1.0f;
        lp.dimAmount = 0.7f;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
    }
}
