/*
 * Lists service packages for the subcategory passed as "subcate" and hands the chosen one to
 * PayToOrderActivity. initLayout reads the intent and creates an empty selection, setupViews
 * titles the screen and loads the list, and a row tap copies that package's link, price and total
 * into selectedBill. The buy button fetches wallet info, stores the raw response in selectedBill's
 * desc and the "bizInfo" extra in its tag, marks it "service", and launches checkout with request
 * 0. A result that carries data is passed back to this screen's caller, and the screen closes.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter2.GoodsAdapter;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("Registered")
public class ServiceListActivity extends BaseActivity implements View.OnClickListener {
    private LoadingLayout loadingLayout;
    private ListView listView;
    /**
     * Replaced by each successful load; the row listener reads this field at click time, so it
     * indexes the list most recently parsed.
     */
    private List<Schedule> services;
    private GoodsAdapter adapter;
    private MainTitleBar titleBar;
    private TextView priceText,buyButton;
    /**
     * One Schedule reused as the checkout payload; each tap changes only linkUrl, maxPrice and
     * total, while the title is set once from subCategory.
     */
    private Schedule selectedBill;
    /**
     * From the "subcate" extra, default 0; 13, 14 and 19 choose a title, and the value is also
     * sent as the subcate request param.
     */
    private int subCategory;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_goods_list);
        initLayout();
        /** 设置数据 */
        setupViews();
    }

    /**
     * 设置数据
     */
    @SuppressLint("SetTextI18n")
    private void setupViews() {
        // The price reads 0.00 until a row is chosen.
        priceText.setText("0.00");
        switch (subCategory){
            case 13:
                titleBar.setTitleText("购买刷新服务");
                selectedBill.setTitle("刷新");
                break;
            case 14:
                titleBar.setTitleText("购买发布次数");
                selectedBill.setTitle("发布次数");
                break;
            case 19:
                titleBar.setTitleText("购买置顶服务");
                selectedBill.setTitle("置顶");
                break;
            // Other subcategories keep the layout's title and leave selectedBill's title unset.
            default:
                break;
        }
        loadServices();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Clearing every row's visible flag before setting the tapped one keeps a single
            // package highlighted.
            for(int i = 0; i< services.size(); i++) {
                services.get(i).setVisible(false);
            }
            services.get(position).setVisible(true);
            adapter.notifyDataSetChanged();
            // Prices are in hundredths: a maxPrice of 1990 becomes 19.9 before formatAmount.
            priceText.setText(StringUtils.formatAmount(services.get(position).getMaxPrice()/100.0));
            selectedBill.setLinkUrl(services.get(position).getLinkUrl());
            selectedBill.setMaxPrice(services.get(position).getMaxPrice());
            selectedBill.setTotal(services.get(position).getTotal());
        });

        buyButton.setOnClickListener(new SafeClickListener(this));
        // Refresh or retry from the loading layout reruns the same request.
        loadingLayout.setOnRefreshListener(() -> loadServices());
    }

    /**
     * 获取服务列表
     */
    private void loadServices() {
        RequestBuilder builder = httpClient.newFormRequest();
        builder.setUrl(AppConfig.platformVasProductPageUrl);
        PostRequest request = (PostRequest) builder;
        // Category is fixed; only subcate varies between screens.
        request.addParam("category", "51");
        request.addParam("subcate", String.valueOf(subCategory));
        ((FormRequest) request).execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String url, boolean isFromCache) {
                super.onRequest(url, isFromCache);
                loadingLayout.showLoading();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject response) {
                loadingLayout.hideNullLayout();
                // An empty parse shows the empty view and leaves the previous adapter in place.
                services = ResponseParser.parsePackageList(response);
                if (services.size() == 0) {
                    loadingLayout.showNullView();
                } else {
                    adapter = new GoodsAdapter(ServiceListActivity.this, services);
                    listView.setAdapter(adapter);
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
                // A failed request switches the loading layout to its error state, from which the
                // refresh listener can retry.
                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(ServiceListActivity.this, UserActivity.class);
                finish();
            }
        });
    }

    /** 初始化布局 */
    public void initLayout() {
        listView = findViewById(R.id.lv_goods_list);
        titleBar = findViewById(R.id.maintb_goods_list);
        buyButton = findViewById(R.id.btn_buy_goods);
        priceText = findViewById(R.id.tv_pay_present_price);
        loadingLayout = findViewById(R.id.loading_goods_list);
        services = new ArrayList<>();
        subCategory = getIntent().getIntExtra("subcate",0);
        selectedBill = new Schedule();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Forwards the checkout's result code with this screen's own intent, not the child's data,
        // then closes.
        setResult(resultCode,getIntent());
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_goods:
                // A package counts as chosen only when its linkUrl is non-empty; otherwise a toast
                // asks the user to pick one.
                if (selectedBill!=null&&selectedBill.getLinkUrl()!=null&&!"".equals(selectedBill.getLinkUrl())) {
                    RequestBuilder builder = httpClient.newFormRequest();
                    builder.setUrl(AppConfig.walletInfoUrl);
                    ((FormRequest) builder).execute(new BaseResponseHandler(this) {
                        @Override
                        public void onRequest(String url, boolean isFromCache) {
                            super.onRequest(url, isFromCache);
                            // The progress dialog covers the wallet request and is dismissed in
                            // onComplete.
                            progressDialog.show();
                        }

                        @Override
                        public void onData(JSONObject response) {
                            // The full response text goes into desc, which PayToOrderActivity
                            // parses for Data.money and pay_password.
                            selectedBill.setDesc(response.toString());
                            selectedBill.setTag(getIntent().getStringExtra("bizInfo"));
                            // "service" matches neither "course" nor "recruit" in checkout, so the
                            // service pre-order URL is used and total is shown as the count.
                            selectedBill.setImageUrl("service");
                            ActivityLauncher.startActivityForResultWithExtra(ServiceListActivity.this, PayToOrderActivity.class, "wallet_data", selectedBill, 0);
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivity(ServiceListActivity.this, UserActivity.class);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.showToast(this,"请先选择服务", 1500L);
                }
                break;
            default:
                break;
        }
    }
}
