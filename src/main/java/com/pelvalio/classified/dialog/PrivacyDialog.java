/*
 * Shows a full-width consent dialog that cannot be closed by the back key or an outside touch, so
 * the user must tap agree or disagree. Agreeing stores launchCount as 1 in the application's
 * SharedPreferences, closes the dialog and reports Status.OK through the callback. Disagreeing
 * closes it and finishes the hosting Activity. The two link views open WebViewActivity with type
 * and title extras and leave the dialog showing.
 */
package com.pelvalio.classified.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.other.activity.WebViewActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.json.ActivityLauncher;

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    /**
     * This field is set in the private constructor before initView runs. onClick casts it to
     * Activity, so the dialog must be created with an Activity context.
     */
    private final Context context;
    private PluginResultCallback callback;

    /**
     * The callback is stored only after the chained constructor has built the views; that is
     * enough because it is read only when agree is tapped.
     */
    public PrivacyDialog(Context ctx, PluginResultCallback callback) {
        this(ctx, R.style.NoTitleDialog);
        this.callback = callback;
    }

    private void initView() {
        setContentView(R.layout.dialog_privacy);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView privacy = findViewById(R.id.privacy);
        TextView agreement = findViewById(R.id.agreement);
        TextView agree = findViewById(R.id.agree);
        TextView disagree = findViewById(R.id.disagree);
        privacy.setOnClickListener(new SafeClickListener(this));
        agreement.setOnClickListener(new SafeClickListener(this));
        agree.setOnClickListener(new SafeClickListener(this));
        disagree.setOnClickListener(new SafeClickListener(this));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agree:
                SharedPreferences preferences = MyApplication.getPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("launchCount", 1);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();
                dismiss();
                // dismiss runs first, so the callback runs after the dialog has begun closing.
                callback.onResult(new PluginResult(Status.OK, null));
                break;
            case R.id.disagree:
                dismiss();
                ((Activity) context).finish();
                break;
            case R.id.privacy:
                ActivityLauncher.startActivityWithExtras((Activity) context, WebViewActivity.class, "type", "private", "title", "隐私协议");
                break;
            case R.id.agreement:
                ActivityLauncher.startActivityWithExtras((Activity) context, WebViewActivity.class, "type", "agreement", "title", "用户协议");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is 90 percent of the display height and the full width: a 2000 by 1080 px
        // display gives an 1800 by 1080 px window.
        lp.height = (int) (display.getHeight() * 0.9);
        lp.width = (int) (display.getWidth() * 1.0);
        lp.alpha = 1.0f;
        lp.dimAmount = 0.7f;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
    }

    private PrivacyDialog(Context ctx, int theme) {
        super(ctx, theme);
        this.context = ctx;
        initView();
    }
}
