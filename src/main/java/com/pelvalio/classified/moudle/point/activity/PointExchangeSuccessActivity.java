/*
 * Shows one point-exchange order: the product name, the payment time and, when the caller asks for
 * it, the points spent. initViews binds the views, sets the points row's visibility from the
 * point_from extra, then loadOrderDetail posts the point_order extra as id to the order-detail
 * endpoint and fills the text views from the response.
 */
package com.pelvalio.classified.moudle.point.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：积分兑换成功
 */
public class PointExchangeSuccessActivity extends BaseActivity {

    private LinearLayout pointsLayout;
    private TextView productNameView;
    private TextView payTimeView;
    private TextView pointsView;


    @Override
    public void initViews() {

        setContentView(R.layout.act_point_exchange_success);
        bindViews();
        updatePointsVisibility();
        loadOrderDetail();
    }

    // 绑定控件
    public void bindViews() {
        productNameView = (TextView) findViewById(R.id.productNameTextView);
        payTimeView = (TextView) findViewById(R.id.payTimeTextView);
        pointsView = (TextView) findViewById(R.id.pointsTextView);
        pointsLayout = (LinearLayout) findViewById(R.id.pointsLayout);
    }


    // 更新展示积分的View的隐藏
    private void updatePointsVisibility() {
        // Defaults to false when the extra is absent; PointExchangeActivity passes false, so the
        // points row is hidden when this screen is opened from that list.
        boolean pointFrom = getIntent().getBooleanExtra("point_from", false);
        if (pointFrom) {
            pointsLayout.setVisibility(View.VISIBLE);
        }else {
            pointsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored; any other result reloads the detail, whatever the
        // request code.
        if (data == null) return;

        loadOrderDetail();
    }


    //TODO  -------------------------------------服务器接口请求-开始----------------------------------------------------------

    private void loadOrderDetail() {
        RequestBuilder request = httpClient.post();
        request.url(AppConfig.pointOrderDetailUrl);
        PostRequest postRequest = (PostRequest) request;
        // The order id comes only from the point_order extra; when that extra is absent
        // getStringExtra yields null.
        postRequest.addParam("id", getIntent().getStringExtra("point_order"));
        postRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onData(JSONObject data) {
                        try {
                            // Data, product and pay are read with getJSONObject, so if any is
                            // missing the parse throws and all three text views stay unchanged;
                            // title and point fall back to an empty string and 0.
                            JSONObject order = data.getJSONObject("Data");
                            JSONObject product = order.getJSONObject("product");
                            String product_name = product.optString("title");
                            int point = product.optInt("point");
                            JSONObject pay = order.getJSONObject("pay");
                            long time = pay.optLong("payment_time");

                            productNameView.setText(product_name);
                            // Formats payment_time with the pattern yyyy-MM-dd HH:mm:ss; a missing
                            // value reaches TimeUtils as 0.
                            payTimeView.setText(TimeUtils.formatTime(time,"yyyy-MM-dd HH:mm:ss"));
                            // Points are shown as spent with a leading minus: a product costing
                            // 300 points displays -300.
                            pointsView.setText("-" + point);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        // Opens the login screen through ActivityLauncher.startActivity, not the
                        // for-result launch with request code 201 that the list screens use.
                        ActivityLauncher.startActivity(PointExchangeSuccessActivity.this, UserActivity.class);
                    }
                });
    }

    //TODO  -----------------------------------服务器接口请求-结束------------------------------------------------------------

}
