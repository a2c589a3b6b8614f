/*
 * Shows one point-shop product and lets the user exchange points for it. findViews reads the
 * product id from the detail_id extra and binds views inside a header layout. setupListeners sizes
 * the banner, wires the exchange button and loads the product with a GET by id. The exchange
 * button asks for confirmation, then posts to the virtual or goods exchange URL according to
 * product type and hands the reply to ExchangeResultCallback. Banner page changes update the
 * n/total indicator.
 */
package com.pelvalio.classified.moudle.point.activity;

import com.pelvalio.okhttp.HttpRequests;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter3.ImageGridAdapter;
import com.pelvalio.classified.post.model.PostDetail;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.banner.Banner;
import com.pelvalio.classified.plugin.banner.BannerHelper;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.GetRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商品详情
 */
@SuppressLint("Registered")
public class PointProductDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private Banner banner;
    private RelativeLayout bannerContainer;
    private TextView pageIndicator;
    private TextView productNameText;
    private TextView priceText;
    private ListView detailList;
    private LoadingLayout loadingLayout;
    private Button exchangeButton;
    /**
     * Null until the first successful load. The exchange button and the page indicator both read
     * it.
     */
    private PostDetail product;
    private String productId;
    /**
     * Chosen on each click just before the confirm dialog opens, and read by the confirm lambda
     * when the user confirms.
     */
    private String tradeApiUrl;

    private View headerView;

    private void setupListeners() {// 完成系统基本功能的初始化  and 事件监听分发  and 业务逻辑控制

        ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
        // Banner height is three quarters of the screen width: for example, 1080 px wide gives 810
        // px.
        params.height = ToastUtil.getScreenWidth(this) * 3 / 4;
        bannerContainer.setLayoutParams(params);
        banner.setOnPageChangeListener(this);
        exchangeButton.setOnClickListener(new SafeClickListener(view -> {
            // Tapping before the product has loaded does nothing.
            if (product == null) {
                return;
            }
            // Product type 1 goes to the virtual exchange URL, and every other value, including 0,
            // goes to the goods URL.
            if (product.getProductType() == 1) {
                tradeApiUrl = AppConfig.pointExchangeVirtualUrl;
            } else {
                tradeApiUrl = AppConfig.pointExchangeGoodsUrl;
            }
            dialogBuilder.setPosition("main");
            dialogBuilder.setContentView(DialogUtils.createMessageView(this, "确定兑换该商品吗？", null, null, null));
            dialogBuilder.setDividerHidden(true);
            dialogBuilder.setConfirmListener(() -> {
                // The request body carries trade_type "1" and the product_id taken from the intent
                // extra.
                JSONObject tradeObject = new JSONObject();
                try {
                    tradeObject.put("trade_type", "1");
                    tradeObject.put("product_id", productId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBuilder tradeBuilder = HttpRequests.post();
                tradeBuilder.setUrl(tradeApiUrl);
                JsonRequest tradeRequest = (JsonRequest) tradeBuilder;
                tradeRequest.setJson(tradeObject);
                // The activity is passed both as the callback's target and as its Context, so a
                // success sets this activity's result.
                tradeRequest.execute(new ExchangeResultCallback(this, this));
            });
            dialogBuilder.create().show();
        }));
        // Retry reruns the same GET, and the first load starts right after the listeners are
        // wired.
        loadingLayout.setOnRefreshListener(() -> loadProduct());
        loadProduct();
    }

    private void loadProduct() {// 数据加载 、 刷新
        RequestBuilder realizeRequest = HttpRequests.get();
        realizeRequest.setUrl(AppConfig.pointProductDetailUrl);
        GetRequest getRequest = (GetRequest) realizeRequest;
        getRequest.addParam("id", productId);
        getRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String s, boolean b) {
                super.onRequest(s, b);
                loadingLayout.showLoading();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject response) {// 请求成功 回调
                // ResponseParser.parseArticleDetail maps the reply into a PostDetail. The name
                // text takes getSalary(), and the price takes getPageIndex() with a 积分 suffix.
                product = ResponseParser.parseArticleDetail(response);
                productNameText.setText(product.getSalary());
                priceText.setText(product.getPageIndex() + "积分");
                // With no images the banner is hidden. Otherwise BannerHelper.showBanner receives
                // them along with a default placeholder drawable.
                if (product.getImages().size() == 0) {
                    bannerContainer.setVisibility(View.GONE);
                } else {
                    bannerContainer.setVisibility(View.VISIBLE);
                    BannerHelper.showBanner(banner, 0, product.getImages(), R.drawable.image_banner_default, 5000, true);
                }

                // The indicator starts at the first image: for example, 4 images reads 1/4.
                pageIndicator.setText("1/" + product.getImages().size());
                // 重新加载时不重复添加头部
                if (detailList.getHeaderViewsCount() == 0) {
                    // headerView is inflated once in findViews, and its child views are the ones
                    // bound to fields, so it is attached once and reused on reload.
                    detailList.addHeaderView(headerView);
                }
                // Thumbnails fill the list below the header through ImageGridAdapter.
                ImageGridAdapter adapter = new ImageGridAdapter(PointProductDetailActivity.this, product.getThumbnails());
                detailList.setAdapter(adapter);
                loadingLayout.hideNullLayout();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
                loadingLayout.showError();// 显示错误界面
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(PointProductDetailActivity.this, UserActivity.class);// 跳转个人界面
                finish();// 终止
            }
        });
    }

    /**
     * 第一步：设置 界面布局 视图
     */
    @Override
    public void initViews() {
        setContentView(R.layout.point_activity_product_detail);
        findViews(); // 初始化 布局内控件
        setupListeners(); // 设置 监听器、适配器
    }

    /**
     * 第二步：初始化布局内各个控件
     */
    public void findViews() {
        // The header must be inflated before its child views are looked up, because those views
        // live in the header rather than the activity layout.
        headerView = View.inflate(this, R.layout.point_fragment_product_detail, null);
        exchangeButton = findViewById(R.id.btn_exchange_pay);
        detailList = findViewById(R.id.lv_pack_task);
        loadingLayout = findViewById(R.id.loading_container);
        bannerContainer = headerView.findViewById(R.id.banner_pack);
        banner = headerView.findViewById(R.id.banner_post);
        pageIndicator = headerView.findViewById(R.id.tv_page_index);
        productNameText = headerView.findViewById(R.id.tv_good_description);
        priceText = headerView.findViewById(R.id.tv_point_count);
        // Read once here, and every load and exchange request sends this id.
        productId = getIntent().getStringExtra("detail_id");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent reloads the product, while a null intent leaves the screen as it is.
        if (data == null) {
            return;
        }
        loadProduct();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPageSelected(int i) {
        // Maps banner positions to 1..total. For 3 images, position 4 shows 1/3, position 0 shows
        // 3/3, and positions 1 to 3 show unchanged.
        if (i > product.getImages().size()) {
            i = 1;
        }
        if (i == 0) {
            i = product.getImages().size();
        }
        pageIndicator.setText(i + "/" + product.getImages().size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
