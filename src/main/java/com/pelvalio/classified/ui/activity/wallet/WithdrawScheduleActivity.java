/*
 * Shows the progress of one withdrawal record, identified by the "detail_id" extra of the
 * launching Intent. loadScheduleDetail fetches the record and fills in the amount (divided by
 * 100), account, time, order id and a status section chosen by the state field. Its type argument
 * decides how failures surface: 0, used for the first load and the tap-to-retry, switches the
 * loading layout to its connect-fail view, while 1, used by pull-to-refresh, only shows a toast.
 * Load-more is turned off, so pulling down is the only way to refresh.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawScheduleActivity extends BaseActivity implements OnRefreshListener {
    private LoadingLayout loadingLayout;
    private SmartRefreshLayout refreshLayout;
    private View stateView;
    private ImageView stateIcon;
    private TextView stateText, moneyText, accountText, timeText, reasonText, orderText;
    private LinearLayout reasonLayout;

    @Override
    public void initView() {
        activityName = "WithdrawScheduleActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before bindViews, because the views are looked up in it.
        setContentView(R.layout.activity_cash_schedule);
        bindViews();
        setListeners();
    }

    public void bindViews() {
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        stateView = findView(R.id.view_state);
        stateIcon = (ImageView) findView(R.id.iv_state);
        stateText = (TextView) findView(R.id.tv_state);
        moneyText = (TextView) findView(R.id.tv_money);
        accountText = (TextView) findView(R.id.tv_account);
        timeText = (TextView) findView(R.id.tv_time);
        reasonText = (TextView) findView(R.id.tv_reason);
        orderText = (TextView) findView(R.id.tv_order);
        reasonLayout = (LinearLayout) findView(R.id.layout_reason);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
    }

    private void setListeners() {
        //添加刷新头部
        refreshLayout.setRefreshHeader(ToastUtil.createRefreshHeader((Context) this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        //点击加载
        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A retry from the fail view counts as a first load (type 0), so a further failure
                // shows the fail view again.
                loadScheduleDetail(true, 0);
            }
        });
        //加载提现详情
        loadScheduleDetail(true, 0);

    }

    /**
     * isShowDialog is passed through to the request; type only affects error reporting.
     */
    private void loadScheduleDetail(boolean isShowDialog, final int type) {
        // The id is read again on every call; if the extra is absent, getStringExtra yields null
        // and that is what gets sent.
        String detailId = getIntent().getStringExtra("detail_id");
        CircleApi.getWithdrawDetail(this, isShowDialog, detailId, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case OK: //请求完成
                        loadingLayout.hideLoadingView();
                        try {
                            JSONObject object = new JSONObject(result.getMessage().toString());
                            JSONObject dataObject = object.getJSONObject("Data");

                            double money = dataObject.optDouble("apply_money");
                            // For example, an apply_money of 5000 is shown as the formatted 50.00
                            // followed by the unit.
                            moneyText.setText(StringUtils.formatMoney(money / 100) + "元");

                            String alipayAccount = dataObject.optString("bind_alipay");
                            String wechatAccount = dataObject.optString("bind_wxpay_nickname");
                            String orderId = dataObject.optString("id");
                            orderText.setText(orderId);
                            // Any non-empty Alipay account wins; otherwise the WeChat label is
                            // shown, even when the nickname is empty too.
                            if (!alipayAccount.equals("")) {
                                accountText.setText("支付宝 " + alipayAccount);
                            } else {
                                accountText.setText("微信 " + wechatAccount);
                            }
                            String timeStr = dataObject.optString("apply_time");
                            timeText.setText(DateFormatter.formatDate(timeStr));
                            int state = dataObject.optInt("state");
                            // State 1 shows the reason row with the blue bar. State 2 uses the
                            // blue bar without a reason. States 10 and 11 use the grey bar and the
                            // plan_no icon. Any other state only sets the text and hides the
                            // reason, leaving the bar and icon as they were.
                            switch (state) {
                                case 1:
                                    reasonLayout.setVisibility(View.VISIBLE);
                                    stateText.setText("取消");
                                    reasonText.setText(dataObject.optString("state_reason"));
                                    stateView.setBackgroundColor(Color.parseColor("#3c7ef8"));
                                    stateIcon.setImageResource(R.drawable.plan);
                                    break;
                                case 2:
                                    stateText.setText("汇款");
                                    reasonLayout.setVisibility(View.GONE);
                                    stateView.setBackgroundColor(Color.parseColor("#3c7ef8"));
                                    stateIcon.setImageResource(R.drawable.plan);
                                    break;
                                case 10:
                                case 11:
                                    stateText.setText("汇款");
                                    reasonLayout.setVisibility(View.GONE);
                                    stateView.setBackgroundColor(Color.parseColor("#cccccc"));
                                    stateIcon.setImageResource(R.drawable.plan_no);
                                    break;
                                default:
                                    stateText.setText("汇款");
                                    reasonLayout.setVisibility(View.GONE);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures are reported the same way as request errors; a type
                            // other than 0 or 1 reports nothing.
                            if (type == 0) {
                                loadingLayout.showConnectFail();
                            } else if (type == 1) {
                                ToastUtil.show(WithdrawScheduleActivity.this, "刷新失败", 1500L);
                            }
                        }
                        break;
                    case Error: //请求失败
                        switch (type) {
                            case 0:
                                loadingLayout.showConnectFail();
                                break;
                            case 1:
                                ToastUtil.show(WithdrawScheduleActivity.this, "刷新失败", 1500L);
                                break;
                        }
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The header is told to finish after 500 ms, regardless of when the request answers.
        loadScheduleDetail(false, 1);
        refreshLayout.finishRefresh(500);
    }
}
