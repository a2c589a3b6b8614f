/*
 * Wallet home screen that shows the balance and two point counts and opens the other wallet
 * screens. loadBalance fetches wallet info through CircleApi.getWalletInfo and fills the money,
 * refresh and publish texts. It runs once when the listeners are set up, on every pull-to-refresh,
 * and when a screen started for a result returns data. If the returned intent carries "order_no",
 * the order is queried first and the balance is reloaded from that callback.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class WalletMainActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private MainTitleBar titleBar;
    private LinearLayout rechargeLayout;
    private LinearLayout pointLayout;
    private LinearLayout detailLayout;
    private LinearLayout cashLayout;
    private LinearLayout orderLayout;
    private LinearLayout mineLayout;
    private TextView moneyText;
    private TextView publishText;
    private TextView refreshText;
    /**
     * Pull-to-refresh container; load-more is turned off, so it only triggers onRefresh.
     */
    private SmartRefreshLayout refreshLayout;

    @Override
    public void initActivityName() {
        activityName = "WalletMainActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_wallet_main);
        initViews();
        initListeners();
    }

    public void initViews() {
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        rechargeLayout = (LinearLayout) findView(R.id.layout_recharge);
        pointLayout = (LinearLayout) findView(R.id.layout_point);
        detailLayout = (LinearLayout) findView(R.id.layout_detail);
        cashLayout = (LinearLayout) findView(R.id.layout_cash);
        orderLayout = (LinearLayout) findView(R.id.layout_order);
        mineLayout = (LinearLayout) findView(R.id.layout_mine);
        moneyText = (TextView) findView(R.id.tv_money);
        publishText = (TextView) findView(R.id.tv_publish);
        refreshText = (TextView) findView(R.id.tv_refresh);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
    }

    /**
     * showDialog is passed to getWalletInfo. The callback shows and dismisses dialogManager's
     * loading dialog on the Loading and Finish statuses, whatever showDialog was.
     */
    private void loadBalance(boolean showDialog) {
        CircleApi.getWalletInfo(this, showDialog, new ResultCallback() {

            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case Loading:
                        dialogManager.showLoading(WalletMainActivity.this);
                        break;

                    case Error:
                        ToastUtil.show(WalletMainActivity.this, "获取金额失败", 1500L);
                        break;

                    case OK:
                        try {
                            JSONObject object = new JSONObject(result.getMessage().toString());
                            // getJSONObject throws if "Data" is absent, which lands in the catch
                            // and leaves all three texts unchanged.
                            JSONObject data = object.getJSONObject("Data");

                            // Money arrives in cents, e.g. 12345 becomes 123.45 before
                            // StringUtils.formatPrice.
                            double money = data.optDouble("money") / 100.0;
                            moneyText.setText(StringUtils.formatPrice(money));

                            // Missing counts show as 0 through optInt.
                            int refresh = data.optInt("product_refresh_count");
                            refreshText.setText("刷新点数　" + refresh);

                            int publish = data.optInt("product_publish_count");
                            publishText.setText("发布点数　" + publish);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case Finish:
                        dialogManager.dismiss();
                        break;
                }
            }
        });
    }

    public void initListeners() {
        // The first load shows the dialog; reloads from refresh and from returning screens pass
        // false.
        loadBalance(true);

        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightTextClickListener() {
            @Override
            public void onRightTextClick() {
                // The right-hand title text opens the wallet settings screen.
                ActivityNavigator.start(WalletMainActivity.this, WalletSetupActivity.class);
            }
        });

        rechargeLayout.setOnClickListener(this);
        pointLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        cashLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);

        refreshLayout.setRefreshHeader(ToastUtil.createRefreshHeader(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_recharge:
                // Recharge and withdraw are started for a result with request code 0, so their
                // return goes through onActivityResult and reloads the balance; the other entries
                // are plain starts.
                ActivityNavigator.startForResult(this, WalletRechargeActivity.class, 0);
                break;
            case R.id.layout_point:
                ActivityNavigator.start(this, PointDetailsActivity.class);
                break;
            case R.id.layout_detail:
                ActivityNavigator.start(this, MoneyDetailsActivity.class);
                break;
            case R.id.layout_cash:
                ActivityNavigator.startForResult(this, WithdrawCashActivity.class, 0);
                break;
            case R.id.layout_order:
                ActivityNavigator.start(this, WalletServiceActivity.class);
                break;
            case R.id.layout_mine:
                ActivityNavigator.start(this, BoughtOrderActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // finishRefresh(500) closes the header after 500 ms, whether or not the balance request
        // has finished by then.
        loadBalance(false);
        refreshLayout.finishRefresh(500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent triggers no reload.
        if (data != null) {
            // 返回了订单号时先查询订单
            if (data.getStringExtra("order_no") != null) {
                CircleApi.queryOrder(this, data.getStringExtra("order_no"), new ResultCallback() {

                    @Override
                    public void onResult(PluginResult result) {
                        // 更新页面余额
                        loadBalance(false);
                    }
                });
            } else {
                loadBalance(false);
            }
        }

    }
}
