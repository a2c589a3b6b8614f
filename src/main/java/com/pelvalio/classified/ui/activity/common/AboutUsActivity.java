/*
 * Shows an about screen with two tappable rows and the app version, and sends taps either to an
 * app-market page for this app's own package or to the contact screen. initListeners inflates the
 * layout and then calls initViews before initData, because initData dereferences the three view
 * fields that initViews assigns.
 */
package com.pelvalio.classified.ui.activity.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.HorizontalChoice;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private HorizontalChoice evaluateChoice;

    private HorizontalChoice contactChoice;

    private TextView versionNameView;

    @Override
    public void initView() {
        activityName = "AboutUsActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_about_us);
        initViews();
        initData();
    }

    public void initViews() {
        evaluateChoice = (HorizontalChoice) findView(R.id.evaluate);
        contactChoice = (HorizontalChoice) findView(R.id.contact_us);
        versionNameView = (TextView) findView(R.id.versionName);
    }

    private void initData() {
        evaluateChoice.getTv_content().setText("去评价");
        contactChoice.getTv_content().setText("联系我们");

        // The label is the version name that NetworkUtil returns for this context, with a fixed
        // prefix in front of it.
        versionNameView.setText("版本" + NetworkUtil.getVersionName(this));

        evaluateChoice.setOnClickListener(this);
        contactChoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two rows registered in initData get this listener, so the default branch is
        // never reached from this screen.
        switch (v.getId()) {
            case com.pelvalio.classified.R.id.evaluate:
                openAppMarket();
                break;
            case com.pelvalio.classified.R.id.contact_us:
                ActivityNavigator.start(this, ContactUsActivity.class);
                break;
            default:
                break;
        }
    }

    private void openAppMarket() {
        // The market scheme URI names this app's own package, so whatever installed app handles
        // that scheme opens this app's listing.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, "暂无安装应用市场", 1000L);
        }
    }
}
