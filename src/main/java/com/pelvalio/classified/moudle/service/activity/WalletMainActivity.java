/*
 * Shows the wallet balance and point total, and routes to recharge, withdrawal, transaction
 * details, the point center and the point mall. loadWalletInfo runs once during setup, again on
 * pull-to-refresh, and again whenever a screen started for result returns a data intent. The title
 * bar's right text opens WalletSetupActivity. An invalid token opens UserActivity and closes this
 * screen.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.point.activity.PointMainActivity;
import com.pelvalio.classified.moudle.point.activity.PointMallActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class WalletMainActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private MainTitleBar titleBar;
    private LinearLayout rechargeLayout,pointLayout,detailsLayout,withdrawLayout, pointMallLayout;
    private TextView moneyView,pointView;

    private void setupListeners() {
        // The request is asynchronous, so the balance and point views fill in after the listeners
        // are attached.
        loadWalletInfo();

        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleTvRightListener() {
            @Override
            public void onRightTextClick() {
                ActivityLauncher.startActivity(WalletMainActivity.this,WalletSetupActivity.class);
            }
        });
        rechargeLayout.setOnClickListener(new SafeClickListener(this));
        pointLayout.setOnClickListener(new SafeClickListener(this));
        detailsLayout.setOnClickListener(new SafeClickListener(this));
        withdrawLayout.setOnClickListener(new SafeClickListener(this));
        pointMallLayout.setOnClickListener(new SafeClickListener(this));
    }


    /**
     * Each call sends a new request and, on success, overwrites only the balance and point text.
     */
    private void loadWalletInfo(){
        httpClient.formRequest()
                .url(AppConfig.walletInfoUrl)
                .execute(new BaseResponseHandler(WalletMainActivity.this) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onData(JSONObject data) {
                        try {
                            // A missing Data object throws JSONException, which is caught and
                            // leaves the previous text in place.
                            JSONObject jsonObject = data.getJSONObject("Data");
                            // Money arrives in hundredths and is divided by 100 before formatting,
                            // so 12345 becomes 123.45. optDouble yields NaN when the field is
                            // absent.
                            double money = jsonObject.optDouble("money");
                            moneyView.setText(StringUtils.formatMoney(money/100));
                            // optInt falls back to 0 when point is absent.
                            pointView.setText("总积分　" + jsonObject.optInt("point"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(WalletMainActivity.this,UserActivity.class);
                        // Unlike the other wallet screens, this one also finishes itself after
                        // opening UserActivity.
                        finish();
                    }
                });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_wallet_main);
        findViews();
        setupListeners();
    }

    public void findViews() {
        titleBar = findViewById(R.id.title_bar);
        rechargeLayout = findViewById(R.id.recharge_layout);
        pointLayout = findViewById(R.id.point_layout);
        detailsLayout = findViewById(R.id.details_layout);
        withdrawLayout = findViewById(R.id.withdraw_layout);
        pointMallLayout = findViewById(R.id.point_mall_layout);
        moneyView = findViewById(R.id.deposit_tv);
        pointView = findViewById(R.id.point_tv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries an intent triggers a reload, so a child closed without a data
        // intent skips the request. WalletRechargeActivity, for example, returns its launching
        // intent on success.
        if (data == null) return;
        loadWalletInfo();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.withdraw_layout://提现
                // Every for-result launch uses request code 0; onActivityResult ignores the code
                // and checks only for data.
                ActivityLauncher.startActivityForResult(this,WithdrawCashActivity.class,0);
                break;
            case R.id.details_layout://收支明细
                ActivityLauncher.startActivity(this,MoneyDetailsActivity.class);
                break;
            case R.id.point_mall_layout://积分商城
                ActivityLauncher.startActivityForResult(this, PointMallActivity.class, 0);
                break;
            case R.id.point_layout://积分中心
                ActivityLauncher.startActivityForResult(this, PointMainActivity.class,0);
                break;
            case R.id.recharge_layout:
                ActivityLauncher.startActivityForResult(this,WalletRechargeActivity.class,0);
                break;
        }
    }

    // Pull-to-refresh: reload the wallet data and close the refresh header
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadWalletInfo();
        // The header closes after 500 ms whether or not the request has answered.
        refreshLayout.finishRefresh(500);
    }

}
