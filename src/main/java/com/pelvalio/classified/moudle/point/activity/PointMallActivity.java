/*
 * Lists point-shop products from one GET to the product page URL, with category fixed at 0.
 * Tapping a row opens that product's detail screen for a result. findViews creates the shared
 * products list before setupListeners loads into it, and the item click reads that list by
 * position. A successful result from the detail screen is passed on to this screen's caller as
 * RESULT_OK.
 */
package com.pelvalio.classified.moudle.point.activity;

import com.pelvalio.okhttp.HttpRequests;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.ListView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.points.adapter.PointGoodsAdapter;
import com.pelvalio.classified.post.model.PostDetail;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.GetRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城
 */

@SuppressLint("Registered")
public class PointMallActivity extends BaseActivity {

    private ListView productList;
    private LoadingLayout loadingLayout;
    private MainTitleBar titleBar;
    /**
     * Backing list for PointGoodsAdapter and for the click lookup. It is created in findViews,
     * then cleared and refilled on each non-empty load.
     */
    private List<PostDetail> products;

    private void setupListeners() {// 完成系统基本功能的初始化   和  事件监听分发  and 业务逻辑控制
        titleBar.setTitleText("积分商城");
        // The right title action opens PointExchangeActivity.
        titleBar.setOnTitleTvRightOnClickListener(() -> ActivityLauncher.startActivity(this, PointExchangeActivity.class));
        loadProducts();
        loadingLayout.setOnRefreshListener(() -> loadProducts());
        productList.setOnItemClickListener(new SafeItemClickListener((adapterView, view, position, id) -> {
            // Positions map straight to products, which holds only while the list has no header
            // view. The row's getTitle() value is sent as the detail_id extra with request code 0,
            // and PointProductDetailActivity reads that extra as its product id.
            PostDetail detail = products.get(position);
            ActivityLauncher.startActivityForResultWithExtra(this, PointProductDetailActivity.class, "detail_id", detail.getTitle(), 0);
        }));
    }

    /**
     * Always requests category "0" and replaces products with the parsed rows.
     */
    private void loadProducts() {
        // 数据加载 、 刷新
        RequestBuilder realizeRequest = HttpRequests.get();
        realizeRequest.setUrl(AppConfig.pointProductPageUrl);
        GetRequest getRequest = (GetRequest) realizeRequest;
        getRequest.addParam("category", "0");
        getRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String s, boolean b) {
                super.onRequest(s, b);
                loadingLayout.showLoading();
            }

            @Override
            public void onData(JSONObject response) {// 请求成功 回调
                loadingLayout.hideNullLayout();
                try {
                    JSONArray productArray = response.getJSONArray("Rows");
                    // An empty Rows array shows the empty view and returns before clear, so the
                    // previous products and adapter stay in place.
                    if (productArray.length() == 0) {
                        loadingLayout.showNullView();// 显示空内容界面
                        return;
                    }
                    // Clearing before the refill keeps a reload from appending duplicate rows.
                    products.clear();
                    for (int i = 0; i < productArray.length(); i++) {
                        JSONObject itemObject = productArray.getJSONObject(i);
                        String id = itemObject.optString("id");
                        String productName = itemObject.optString("title");
                        String image = itemObject.optString("cover_image");
                        String description = itemObject.optString("summary");
                        // optInt gives 0 when point is absent, and the id field is stored through
                        // setId.
                        int point = itemObject.optInt("point");
                        PostDetail item = new PostDetail();
                        item.setId(id);
                        item.setName(productName);
                        item.setCoverImage(image);
                        item.setContact(description);
                        item.setPoint(point);
                        products.add(item);
                    }
                    PointGoodsAdapter adapter = new PointGoodsAdapter(PointMallActivity.this, products);
                    productList.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the home screen, a parse failure here switches to the error view.
                    loadingLayout.showError();//显示错误界面
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
                loadingLayout.showError();//显示错误界面
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(PointMallActivity.this, UserActivity.class);//跳转个人界面
                finish();//终止
            }
        });
    }

    /**
     * 第一步：设置 界面布局 视图
     */
    @Override
    public void initViews() {
        setContentView(R.layout.point_activity_mall);
        findViews(); // 初始化 布局内控件
        setupListeners(); // 设置 监听器、适配器
    }

    /**
     * 第二步：初始化布局内各个控件
     */
    public void findViews() {
        productList = findViewById(R.id.lv_pack_task);
        loadingLayout = findViewById(R.id.loading_container);
        titleBar = findViewById(R.id.titlebar);
        products = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent or a result other than RESULT_OK means no success, so no result is set.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        // Passes the success upward with this activity's own intent, so its caller receives
        // non-null data.
        setResult(RESULT_OK, getIntent());
    }
}
