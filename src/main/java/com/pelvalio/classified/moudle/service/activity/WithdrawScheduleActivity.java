/*
 * Shows the status of one withdrawal, identified by the "detail_id" intent extra, which is sent as
 * order_no. loadDetail posts that request and fills in the amount, account, id, time and a
 * progress display that depends on the state. Its loadType argument decides how a failure appears:
 * the error layout for a first load and a toast for pull-to-refresh. The loading layout's retry,
 * the pull-to-refresh listener and any activity result carrying data all call loadDetail again.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现流程
 *
 */
public class WithdrawScheduleActivity extends BaseActivity implements OnRefreshListener {
    private LoadingLayout loadingLayout;
    private View progressView;
    private ImageView progressImage;
    private TextView stateText;
    private TextView moneyText;
    private TextView accountText;
    private TextView timeText;
    private TextView reasonText;
    private TextView idText;
    /**
     * Visible only for state 1, where it holds state_reason.
     */
    private LinearLayout rejectLayout;
    /**
     * Used only for pull-to-refresh; loading more is turned off in initListeners.
     */
    private SmartRefreshLayout refreshLayout;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_withdraw_schedule);
        findViews();
        initListeners();
    }

    public void findViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        progressView = findViewById(R.id.view_bg);
        progressImage = findViewById(R.id.iv_img);
        stateText = findViewById(R.id.tv_state);
        moneyText = findViewById(R.id.tv_remaining_sum);
        accountText = findViewById(R.id.tv_if_select);
        timeText = findViewById(R.id.tv_time);
        reasonText = findViewById(R.id.tv_refuse_reason);
        idText = findViewById(R.id.tv_id);
        rejectLayout = findViewById(R.id.ll_reject);
        refreshLayout = findViewById(R.id.refresh_layout);
    }

    private void initListeners() {
        // The header comes from ToastUtil.createRefreshView, and this activity is the listener, so
        // a pull runs onRefresh.
        refreshLayout.setRefreshHeader(ToastUtil.createRefreshView(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDetail(true, 0);
            }
        });
        // The first load shows the loading overlay and uses loadType 0, so any failure shows the
        // error view.
        loadDetail(true, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data triggers a reload without the overlay but still with loadType 0, so a
        // failure there shows the error view rather than a toast.
        if (data != null) {
            loadDetail(false, 0);
        }
    }

    /**
     * @param loadType 0：首次加载；1：下拉刷新
     */
    private void loadDetail(boolean showLoading, int loadType) {
        // showLoading controls only the overlay in onRequest, and loadType controls only how
        // failures are reported.
        RequestBuilder requestBuilder = httpClient.post();
        requestBuilder.url(AppConfig.walletMoneyWithdrawDetailUrl);
        PostRequest postRequest = (PostRequest) requestBuilder;
        postRequest.addParam("order_no", getIntent().getStringExtra("detail_id"));
        ((FormRequest) postRequest).execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String url, boolean sync) {
                super.onRequest(url, sync);
                if (showLoading) {
                    loadingLayout.showLoading();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject json) {
                loadingLayout.hideNullLayout();
                JSONObject jsonObject = null;
                try {
                    jsonObject = json.getJSONObject("Data");
                    double applyMoney = jsonObject.optDouble("apply_money");
                    // apply_money is divided by 100 before formatting, so 5000 becomes 50, shown
                    // with 元 appended.
                    moneyText.setText(StringUtils.formatMoney(applyMoney / 100) + "元");
                    String zfb = jsonObject.optString("bind_alipay");
                    String wx = jsonObject.optString("bind_wxpay_nickname");
                    String withdrawId = jsonObject.optString("id");
                    idText.setText(withdrawId);
                    // The account is labelled 支付宝 when bind_alipay is non-empty; otherwise it is
                    // labelled 微信 with the nickname, even when that is empty too.
                    if (!zfb.equals("")) {
                        accountText.setText("支付宝 " + zfb);
                    } else {
                        accountText.setText("微信 " + wx);
                    }
                    long applyTime = jsonObject.optLong("apply_time");
                    // apply_time is handed to TimeUtils.formatTime together with the full
                    // date-time pattern.
                    timeText.setText(TimeUtils.formatTime(applyTime, "yyyy-MM-dd HH:mm:ss"));

                    int state = jsonObject.optInt("state");
                    // State 1 shows the reject row with state_reason and the blue progress colour;
                    // state 2 uses the blue colour without the row; 10 and 11 use grey and the
                    // voucher_canceled image. Any other state sets only the text and hides the
                    // row, so the progress views keep whatever the layout or an earlier load gave
                    // them.
                    switch (state) {
                        case 1:
                            rejectLayout.setVisibility(View.VISIBLE);
                            stateText.setText("取消");
                            reasonText.setText(jsonObject.optString("state_reason"));
                            progressView.setBackgroundColor(Color.parseColor("#3c7ef8"));
                            progressImage.setImageResource(R.drawable.voucher_progress_selected);
                            break;
                        case 2:
                            stateText.setText("已完成");
                            rejectLayout.setVisibility(View.GONE);
                            progressView.setBackgroundColor(Color.parseColor("#3c7ef8"));
                            progressImage.setImageResource(R.drawable.voucher_progress_selected);
                            break;
                        case 10:
                        case 11:
                            stateText.setText("已完成");
                            rejectLayout.setVisibility(View.GONE);
                            progressView.setBackgroundColor(Color.parseColor("#cccccc"));
                            progressImage.setImageResource(R.drawable.voucher_canceled);
                            break;
                        default:
                            stateText.setText("已完成");
                            rejectLayout.setVisibility(View.GONE);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON failures are reported according to loadType, the same way onError
                    // reports them.
                    if (loadType == 0) {
                        loadingLayout.showError();
                    } else if (loadType == 1) {
                        ToastUtil.showToast(WithdrawScheduleActivity.this, "刷新失败", 1500L);
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs once the request finishes, so the overlay from a showLoading load is
                // removed after both success and failure.
                loadingLayout.hideLoading();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(WithdrawScheduleActivity.this, UserActivity.class);
                WithdrawScheduleActivity.this.finish();
            }

            @Override
            public void onError(int statusCode, String msg) {
                super.onError(statusCode, msg);
                switch (loadType) {
                    case 0:
                        loadingLayout.showError();
                        break;
                    case 1:
                        ToastUtil.showToast(WithdrawScheduleActivity.this, "刷新失败", 1500L);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        loadDetail(false, 1);
        layout.finishRefresh(500);
    }
}
