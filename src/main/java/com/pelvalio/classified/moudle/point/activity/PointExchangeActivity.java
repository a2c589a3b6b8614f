/*
 * Lists point-exchange orders and opens a detail screen when one is tapped. setupViews starts
 * loadOrders, which posts category 0 to the point-order endpoint and turns each row's id, product
 * title and point cost, payment time and quantity into a PointOrder. The parsed rows replace
 * orderList and get a new PointDeductAdapter; the loading layout's retry and any returned result
 * call loadOrders again.
 */
package com.pelvalio.classified.moudle.point.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.points.adapter.PointDeductAdapter;
import com.pelvalio.classified.feature.points.model.PointOrder;
import com.pelvalio.classified.post.model.PostDetail;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：积分兑换
 */
@SuppressLint("Registered")
public class PointExchangeActivity extends BaseActivity {

    private LoadingLayout loadingLayout;
    private MainTitleBar titleBar;
    private ListView listView;

    /**
     * Holds PointOrder objects typed as PostDetail; the click handler casts back to PointOrder to
     * read the id. Replaced as a whole on each non-empty load.
     */
    private List<PostDetail> orderList;


    @Override
    public void initViews() {

        setContentView(R.layout.act_point_exchange);
        bindViews();
        setupViews();
    }

    // 绑定控件
    public void bindViews() {

        listView = (ListView) findViewById(R.id.listView);
        titleBar = (MainTitleBar) findViewById(R.id.titleBar);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
    }

    // 添加控件
    private void setupViews() {

        titleBar.setTitleText("积分兑换");
        titleBar.setTitle_right_textVisibility(View.GONE);

        loadOrders();
        loadingLayout.setOnRefreshListener(this::loadOrders);

        // position indexes orderList directly, which matches the list because the adapter is built
        // from that same list.
        listView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            // Passes the order id as point_order and point_from as false, so the success screen
            // fetches that order and hides its points row.
            ActivityLauncher.startActivityWithExtras(PointExchangeActivity.this, PointExchangeSuccessActivity.class
                    , "point_order", ((PointOrder) orderList.get(position)).getId(), "point_from", Boolean.valueOf(false));
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent, such as one from the login screen opened on an invalid token,
        // reloads the orders; the request code is not checked.
        if (data == null) return;

        loadOrders();
    }


    //TODO  -------------------------------------服务器接口请求-开始----------------------------------------------------------

    private void loadOrders() {
        RequestBuilder request = httpClient.post();
        request.url(AppConfig.pointOrderPageUrl);
        PostRequest postRequest = (PostRequest) request;
        // category 0 is sent on every call and no paging parameters are added, so each response is
        // treated as the whole list.
        postRequest.addParam("category", "0");
        postRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onRequest(String url, boolean isCache) {
                        super.onRequest(url, isCache);
                        loadingLayout.showLoading();
                    }

                    @Override
                    public void onData(JSONObject data) {
                        // Hides the empty view first so an earlier empty result does not stay on
                        // screen when rows now arrive.
                        loadingLayout.hideNullLayout();
                        try {
                            // Rows are collected into a fresh list and assigned to orderList only
                            // after the whole array parses, so a JSONException partway keeps the
                            // previous list and adapter.
                            List<PostDetail> rows = new ArrayList<>();
                            JSONArray array = data.getJSONArray("Rows");
                            // On an empty array only the empty view is shown; orderList and the
                            // current adapter stay as they were.
                            if (array.length() == 0) {
                                loadingLayout.showNullView();
                            } else {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String order = object.optString("id");
                                    // product and pay must be present objects: getJSONObject
                                    // throws and aborts the whole parse, while missing scalars
                                    // fall back through the opt calls to an empty string or 0.
                                    JSONObject product = object.getJSONObject("product");
                                    String product_name = product.optString("title");
                                    int point = product.optInt("point");
                                    JSONObject pay = object.getJSONObject("pay");
                                    long time = pay.optLong("payment_time");
                                    int num = object.optInt("product_quantity");

                                    PointOrder orderData = new PointOrder();
                                    orderData.setId(order);
                                    orderData.setProductName(product_name);
                                    orderData.setPaymentTime(time);
                                    orderData.setPoint(point);
                                    orderData.setQuantity(num);
                                    rows.add(orderData);
                                }
                                orderList = rows;
                                // A new adapter is built on every load rather than updating the
                                // old one.
                                PointDeductAdapter adapter = new PointDeductAdapter(PointExchangeActivity.this, orderList);
                                listView.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        super.onError(statusCode, errorMsg);
                        loadingLayout.showError();
                    }

                    @Override
                    public void onInvalidToken() {
                        // Opens the login screen with request code 201; its result reaches
                        // onActivityResult, which reloads.
                        ActivityLauncher.startActivityForResult(PointExchangeActivity.this, UserActivity.class, 201);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingLayout.hideLoading();
                    }
                });
    }

    //TODO  -----------------------------------服务器接口请求-结束------------------------------------------------------------

}
