/*
 * Shows one product's detail page and lets the user change its cart quantity, view and clear the
 * cart, and check out. findViews reads the "product" bundle from the launching Intent and picks
 * detailUrl and the submit label from order_type. loadProductDetail then posts for the product and
 * cart data, stores it in productData, and fills a header view (banner, prices, name, quantity
 * controls), a list of detail images and a bottom cart bar. Add, minus, spec-dialog and clear-cart
 * clicks call the cart endpoints, then change the shared productData and redraw the same cart
 * widgets. Any cart change sets RESULT_OK with the launching Intent, and a returned result from
 * checkout finishes the page.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter3.ImageGridAdapter;
import com.pelvalio.classified.adapter3.ProductAdapter;
import com.pelvalio.classified.bean2.HomeData;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.banner.Banner;
import com.pelvalio.classified.plugin.banner.BannerHelper;
import com.pelvalio.classified.plugin.banner.listener.PositionListener;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.scroll.ConstraintHeightListView;
import com.pelvalio.classified.widget.scroll.ScrollListener;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles banner taps (PositionListener), banner page changes and every click itself;
 * onClick dispatches on view id.
 */
public class ProductDetailActivity extends BaseActivity implements PositionListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Status-bar-high spacer paired with the transparent title bar; the scroll listener keeps its
     * alpha equal to that bar's.
     */
    private View transparentStatusView;
    /**
     * Status-bar-high spacer paired with the solid title bar; it fades in with that bar as the
     * list scrolls.
     */
    private View solidStatusView;
    /**
     * Main list: headerView is its only header and the detail images are its rows. Its scroll
     * drives the title-bar fade.
     */
    private ListView listView;

    /**
     * Title bar drawn over the banner; its alpha falls from 1 to 0 over the first third of
     * bannerHeight.
     */
    private RelativeLayout transparentTitleLayout;
    /**
     * Opaque title bar; its alpha rises from 0 to 1 over the same range, the opposite of
     * transparentTitleLayout.
     */
    private RelativeLayout solidTitleLayout;
    /**
     * Bottom cart button; a click toggles cartListLayout, and flyToCart takes its window y as the
     * target.
     */
    private RelativeLayout cartLayout;
    /**
     * Panel holding the cart item list; its visibility is tracked in isCartShown.
     */
    private RelativeLayout cartListLayout;

    /**
     * Cart badge showing shopOrder.goodsCount; values above 99 show as "99+", and zero makes it
     * INVISIBLE.
     */
    private TextView cartCountText;
    /**
     * Bottom-bar total, formatted from shopOrder.subtotal in cents.
     */
    private TextView totalPriceText;
    /**
     * Freight shown struck through, and only when it is greater than the subtotal.
     */
    private TextView cartOriginalPriceText;
    /**
     * Checkout button; its label comes from order_type in findViews, and it is enabled only while
     * goodsCount > 0.
     */
    private TextView submitText;

    /**
     * Cart icon; it switches between two drawables depending on whether goodsCount is above zero.
     */
    private ImageView cartImage;
    private LinearLayout serviceLayout;
    private LinearLayout clearCartLayout;

    /**
     * Header layout inflated in findViews and added to listView on each successful load; the
     * fields below up to addImage live inside it.
     */
    private View headerView;
    private Banner banner;
    /**
     * Banner counter in the form "current/total", kept by onPageSelected.
     */
    private TextView indicatorText;
    private TextView priceText;
    private TextView originalPriceText;
    /**
     * Shows featured shopId, which this class uses as this product's count in the cart.
     */
    private TextView quantityText;
    private TextView nameText;
    private TextView subtitleText;
    /**
     * Replaces quantityLayout when categoryId > 1; a click opens GoodsSpecDialog.
     */
    private TextView specText;
    /**
     * Count next to specText, shown only when categoryId > 1 and the count is positive.
     */
    private TextView specCountText;
    /**
     * Minus button; visible only while the product's count is above zero.
     */
    private ImageView minusImage;
    private ImageView addImage;
    private ImageView backImage;
    private ImageView solidBackImage;
    /**
     * Overlay behind the cart panel; tapping it hides the panel.
     */
    private View cartMaskView;


    /**
     * Created only in the detail load's onData; addToCart and clearCart call it, so a load must
     * have succeeded first.
     */
    private ProductAdapter cartAdapter;
    private ConstraintHeightListView cartListView;
    /**
     * Switches between the loading, content, empty and error states; its refresh reruns
     * loadProductDetail.
     */
    private LoadingLayout loadingLayout;
    /**
     * Banner container; setupViews sets its height to the full screen height.
     */
    private RelativeLayout bannerLayout;

    /**
     * Set in findViews from order_type; it stays null for any order type other than 137, 172 or
     * 174, or when there is no bundle.
     */
    private String detailUrl;
    /**
     * Null until the first successful load. addToCart replaces its shopOrder, and clearCart zeroes
     * its fields in place.
     */
    private HomeData productData;
    /**
     * Copy of the banner container height; the scroll fade completes at a third of it.
     */
    private int bannerHeight;
    /**
     * Tracks whether cartListLayout is showing, so the cart button can toggle it.
     */
    private boolean isCartShown;
    private LinearLayout quantityLayout;

    /**
     * The "product" Intent extra; it supplies id, org_id, shop_id and order_type. Int keys default
     * to 0, and requests dereference it directly.
     */
    private Bundle productBundle;


    /**
     * Sizes the spacers and banner, routes every click through one listener, and installs the
     * scroll cross-fade. initViews calls it after findViews and after the first load has been
     * issued.
     */
    @SuppressLint("NewApi")
    private void setupViews() {
        // Both spacers take the status bar height and start hidden, so the
        // page can draw under the status bar.
        transparentStatusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        solidStatusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        transparentStatusView.setAlpha(0);
        solidStatusView.setAlpha(0);
        // The banner container takes the full screen height, and bannerHeight keeps that value for
        // the fade thresholds.
        ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
        layoutParams.height = ToastUtil.getScreenHeight(this);
        bannerHeight = layoutParams.height;
        bannerLayout.setLayoutParams(layoutParams);

        // Banner taps go to onPositionSelected, and page changes go to onPageSelected.
        banner.setPositionListener(this);
        banner.setOnPageChangeListener(this);

        // Each clickable view gets a SafeClickListener wrapping this activity, so onClick below
        // handles them all by id.
        minusImage.setOnClickListener(new SafeClickListener(this));
        addImage.setOnClickListener(new SafeClickListener(this));
        backImage.setOnClickListener(new SafeClickListener(this));
        solidBackImage.setOnClickListener(new SafeClickListener(this));
        cartLayout.setOnClickListener(new SafeClickListener(this));

        submitText.setOnClickListener(new SafeClickListener(this));
        specText.setOnClickListener(new SafeClickListener(this));
        clearCartLayout.setOnClickListener(new SafeClickListener(this));
        cartMaskView.setOnClickListener(new SafeClickListener(this));
        serviceLayout.setOnClickListener(new SafeClickListener(this));

        // A refresh from the error view repeats the whole detail request.
        loadingLayout.setOnRefreshListener(() -> loadProductDetail());

        listView.setOnScrollListener(new ScrollListener(listView) {
            @Override
            protected void onScrolled(int scrollY) {
                // At the top or above it, only the transparent bar shows and both spacers are
                // hidden.
                if (scrollY <= 0) {
                    transparentTitleLayout.setAlpha(1);
                    solidTitleLayout.setAlpha(0);
                    transparentStatusView.setAlpha(0);
                    solidStatusView.setAlpha(0);
                } else if (scrollY < bannerHeight / 3) {
                    // Linear cross-fade over the first third of the banner. With bannerHeight 1800
                    // the range is 600 (integer division), so scrollY 150 gives scale 0.25:
                    // transparent bar 0.75 and solid bar 0.25.
                    float scale = (float) scrollY / (bannerHeight / 3);
                    transparentTitleLayout.setAlpha(1 - scale);
                    solidTitleLayout.setAlpha(scale);

                    transparentStatusView.setAlpha(1 - scale);
                    solidStatusView.setAlpha(scale);
                } else {
                    // Past a third of the banner height, only the solid bar and its spacer show.
                    transparentTitleLayout.setAlpha(0);
                    solidTitleLayout.setAlpha(1);
                    transparentStatusView.setAlpha(0);
                    solidStatusView.setAlpha(1);
                }
            }
        });
    }

    /**
     * Posts the product id and the bundle's org_id, shop_id and order_type to detailUrl. On
     * success it rebuilds productData and redraws the header, image list, cart bar and cart list.
     * An API error shows the empty view and a network error shows the retryable error view.
     */
    private void loadProductDetail() {
        RequestBuilder requestBuilder = httpClient.post();
        requestBuilder.url(detailUrl);
        PostRequest httpRequest = (PostRequest) requestBuilder;
        // id is read as a String; the int keys are sent as decimal strings, so a missing one
        // becomes "0".
        httpRequest.addParam("id", productBundle.getString("id"));
        httpRequest.addParam("org_id", String.valueOf(productBundle.getInt("org_id", 0)));
        httpRequest.addParam("shop_id", String.valueOf(productBundle.getInt("shop_id", 0)));
        httpRequest.addParam("order_type", String.valueOf(productBundle.getInt("order_type", 0)));
        httpRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String showMessage, boolean showLoading) {
                super.onRequest(showMessage, showLoading);
                // The loading state shows as soon as the request starts; onComplete hides it
                // again.
                loadingLayout.showLoading();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject jsonObject) {
                // Replaces productData as a whole; every click handler and banner callback reads
                // from it afterwards.
                productData = ResponseParser.parseProductCart(jsonObject);


                // With no featured images, the banner shows a single ImageBean built from a local
                // drawable, and the counter is hidden.
                if (productData.getFeatured().getImages().size() == 0) {
                    List<ImageBean> list = new ArrayList<>();
                    ImageBean imageBean = new ImageBean();
                    imageBean.setVideo(false);
                    imageBean.setResource(2131165722);
                    imageBean.setType(1);
                    list.add(imageBean);

                    BannerHelper.showImages(banner, 0,
                            list,
                            0, 0, false);
                    indicatorText.setVisibility(View.GONE);
                } else {
                    indicatorText.setVisibility(View.VISIBLE);
                    // Otherwise the server images are shown with that same drawable passed as the
                    // fourth argument, and the counter starts at "1/N".
                    BannerHelper.showImages(banner, 0,
                            productData.getFeatured().getImages(),
                            2131165722, 0, false);
                    indicatorText.setText("1/" + productData.getFeatured().getImages().size());
                }

                nameText.setText(StringUtils.formatText(productData.getFeatured().name));
                // An empty title hides the subtitle view instead of showing a blank line.
                if (productData.getFeatured().getTitle().isEmpty()) {
                    subtitleText.setVisibility(View.GONE);
                } else {
                    subtitleText.setVisibility(View.VISIBLE);
                    subtitleText.setText(StringUtils.formatText(productData.getFeatured().getTitle()));
                }

                // Amounts are in cents. A price of 1999 becomes 19.99 and is shown as "¥" plus the
                // formatted "19.99".
                priceText.setText("¥" + StringUtils.formatPrice(String.valueOf(productData.getFeatured().getPrice() / 100.0)));
                // The original price appears struck through only when it is positive and above the
                // current price. For example, 2999 against 1999 shows the formatted 29.99;
                // otherwise the view is not touched.
                if (productData.getFeatured().getOriginalPrice() > 0 && productData.getFeatured().getOriginalPrice() > productData.getFeatured().getPrice()) {
                    originalPriceText.setText("原价：¥" + StringUtils.formatPrice(String.valueOf(productData.getFeatured().getOriginalPrice() / 100.0)));
                    originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }


                // A positive count shows the count with the minus button; zero hides both, leaving
                // only the add button.
                if (productData.featured.shopId > 0) {
                    quantityText.setText(String.valueOf(productData.featured.shopId));
                    quantityText.setVisibility(View.VISIBLE);

                    minusImage.setVisibility(View.VISIBLE);
                } else {
                    minusImage.setVisibility(View.GONE);
                    quantityText.setVisibility(View.GONE);
                }

                // Example: goodsCount 120 sets the text to "120" and then overrides it with "99+".
                // Zero keeps the badge's space (INVISIBLE), disables checkout and swaps the cart
                // icon.
                if (productData.shopOrder.goodsCount > 0) {
                    cartCountText.setText(String.valueOf(productData.shopOrder.goodsCount));
                    cartCountText.setVisibility(View.VISIBLE);

                    if (productData.shopOrder.goodsCount > 99) {
                        cartCountText.setText("99+");
                    }

                    submitText.setBackgroundResource(2131166062);
                    submitText.setEnabled(true);
                    cartImage.setImageResource(2131165920);
                } else {
                    submitText.setBackgroundResource(2131165475);
                    submitText.setEnabled(false);
                    cartCountText.setVisibility(View.INVISIBLE);
                    cartImage.setImageResource(2131165921);
                }

                // Subtotal 1500 becomes 15.0 before formatting. Freight is shown struck through
                // only when larger; for example, freight 2000 against subtotal 1500 shows the
                // formatted 20.0.
                totalPriceText.setText("¥" + StringUtils.formatPrice(String.valueOf(productData.shopOrder.subtotal / 100.0)));
                if (productData.getShopOrder().getFreight() > productData.shopOrder.subtotal) {
                    cartOriginalPriceText.setText("¥" + StringUtils.formatPrice(String.valueOf(productData.getShopOrder().getFreight() / 100.0)));
                    cartOriginalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    cartOriginalPriceText.setVisibility(View.VISIBLE);
                } else {
                    cartOriginalPriceText.setVisibility(View.GONE);
                }

                // The header is added before setAdapter so it sits above the detail image rows.
                listView.addHeaderView(headerView);

                ImageGridAdapter imageGridAdapter = new ImageGridAdapter(ProductDetailActivity.this,
                        productData.featured.detailImages);

                listView.setAdapter(imageGridAdapter);

                // The cart list adapter gets the cart items returned with the product.
                cartAdapter = new ProductAdapter(ProductDetailActivity.this, productData.shopOrder.items);
                cartListView.setAdapter(cartAdapter);

                // With categoryId above 1, the spec button replaces the quantity controls and
                // specCountText mirrors the count.
                if (productData.featured.categoryId > 1) { //展示定制商品
                    quantityLayout.setVisibility(View.GONE);
                    specText.setVisibility(View.VISIBLE);

                    if (productData.featured.shopId > 0) {
                        specCountText.setText(String.valueOf(productData.featured.getShopId()));
                        specCountText.setVisibility(View.VISIBLE);
                    } else {
                        specCountText.setVisibility(View.GONE);
                    }
                } else {
                    quantityLayout.setVisibility(View.VISIBLE);
                    specText.setVisibility(View.GONE);
                }

                // Content is shown only after every view above has been filled.
                loadingLayout.showContent();
            }

            @Override
            public void onComplete() {
                super.onComplete();

                loadingLayout.hideLoading();
            }

            @Override
            public void onApiError(JSONObject jsonObject, String errorMessage) {
                super.onApiError(jsonObject, errorMessage);

                loadingLayout.showNullView();
                loadingLayout.setLoadNullImage(2131165798);
                loadingLayout.setLoadNullText("该商品已下架");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);

                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(ProductDetailActivity.this, UserActivity.class);
                ProductDetailActivity.this.finish();
            }
        });
    }

    /**
     * Posts a JSON body of product_id, quantity and sku_id, with the bundle's org_id, shop_id and
     * order_type as params. Each caller here computes quantity as the current count plus or minus
     * one. On success the returned cart replaces productData's shopOrder, and the callback then
     * runs against the new goodsCount and subtotal. After that the cart list is refreshed, and the
     * panel closes if the cart became empty.
     */
    public void addToCart(final String productId, final int quantity, final int skuId, final
    PluginResultCallback callback) {
        JSONObject object = new JSONObject();
        // A failed put is only logged, and the request still goes out with the fields that were
        // set.
        try {
            object.put("product_id", productId);
            object.put("quantity", quantity);
            object.put("sku_id", skuId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        RequestBuilder requestBuilder = httpClient.postJson();
        requestBuilder.url(AppConfig.UPDATE_CART_URL);
        JsonRequest httpRequest = (JsonRequest) requestBuilder;
        httpRequest.addParam("org_id", String.valueOf(productBundle.getInt("org_id", 0)));
        httpRequest.addParam("shop_id", String.valueOf(productBundle.getInt("shop_id", 0)));
        httpRequest.addParam("order_type", String.valueOf(productBundle.getInt("order_type", 0)));
        // This request shows the handler's loading indicator, unlike the detail load, which uses
        // loadingLayout.
        httpRequest.setShowLoading(true);
        httpRequest.setJsonBody(object);
        httpRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject jsonObject) {
                // The new cart must be stored before the callback, because callers redraw the cart
                // bar from productData inside it.
                productData.setShopOrder(ResponseParser.parseShoppingCart(jsonObject));
                callback.onResult(new PluginResult(Status.OK, productData.getShopOrder()));

                cartAdapter.setItems(productData.shopOrder.items);
                cartAdapter.notifyDataSetChanged();
                // An emptied cart closes the item panel and resets isCartShown so the next cart
                // tap starts from closed.
                if (productData.shopOrder.items.size() == 0) {
                    cartListLayout.setVisibility(View.GONE);
                    isCartShown = false;
                }
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(ProductDetailActivity.this, UserActivity.class);
            }
        });
    }

    /**
     * Empties the cart on the server, then resets local state to an empty cart without reloading.
     * Items, goodsCount, subtotal, freight and the product's count all drop to zero, and every
     * cart widget returns to its empty look.
     */
    public void clearCart() {
        RequestBuilder requestBuilder = httpClient.postJson();
        requestBuilder.url(AppConfig.CLEAR_CART_URL);
        JsonRequest httpRequest = (JsonRequest) requestBuilder;
        httpRequest.addParam("order_type", String.valueOf(productBundle.getInt("order_type", 0)));
        // org_id and shop_id come from the cart's address here, not from the launch bundle as in
        // addToCart.
        httpRequest.addParam("org_id", String.valueOf(productData.getShopOrder().getAddress().getOrganizationId()));
        httpRequest.addParam("shop_id", String.valueOf(productData.getShopOrder().getAddress().getStoreId()));
        httpRequest.execute(new BaseResponseHandler(this) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject jsonObject) {
                // Items are cleared in place before notifying the adapter, so the visible list
                // empties.
                productData.shopOrder.items.clear();
                productData.shopOrder.goodsCount = 0;
                cartAdapter.notifyDataSetChanged();
                productData.shopOrder.setSubtotal(0);
                productData.shopOrder.setFreight(0);
                productData.getFeatured().setShopId(0);
                // The total is set to the literal "¥0" rather than a formatted zero.
                totalPriceText.setText("¥0");

                // 购物车基本数据
                cartCountText.setVisibility(View.GONE);
                cartOriginalPriceText.setVisibility(View.GONE);

                // 已点商品
                cartListLayout.setVisibility(View.GONE);
                isCartShown = false;

                // 顶部购物车数量数据
                minusImage.setVisibility(View.GONE);
                quantityText.setVisibility(View.GONE);

                submitText.setBackgroundResource(2131165475);
                submitText.setEnabled(false);
                cartImage.setImageResource(2131165921);

                // 定制type数量
                specCountText.setVisibility(View.GONE);

                // RESULT_OK with the launching Intent tells the caller that the cart changed.
                ProductDetailActivity.this.setResult(Activity.RESULT_OK, ProductDetailActivity.this.getIntent());
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(ProductDetailActivity.this, UserActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            ProductDetailActivity.this.setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    public void initViews() {
        ToastUtil.setStatusBar(this, true);
        setContentView(2131427406);
        findViews();
        loadProductDetail();
        setupViews();
    }

    /**
     * Binds the content views, inflates the header layout and binds its widgets, then reads the
     * product bundle to choose detailUrl and the submit label.
     */
    public void findViews() {
        transparentStatusView = findViewById(2131231914);
        solidStatusView = findViewById(2131231915);
        listView = findViewById(2131231596);

        transparentTitleLayout = findViewById(2131231859);
        solidTitleLayout = findViewById(2131231860);
        cartCountText = findViewById(2131232057);
        totalPriceText = findViewById(2131232248);
        cartOriginalPriceText = findViewById(2131232216);
        submitText = findViewById(2131232045);
        cartLayout = findViewById(2131231354);
        cartListLayout = findViewById(2131230980);
        serviceLayout = findViewById(2131231470);
        clearCartLayout = findViewById(2131231365);
        cartListView = findViewById(2131231621);

        cartMaskView = findViewById(2131232426);
        cartImage = findViewById(2131231201);
        loadingLayout = findViewById(2131231615);

        backImage = findViewById(2131231278);
        solidBackImage = findViewById(2131231279);

        // Header widgets are looked up inside headerView. priceText and originalPriceText use the
        // same ids as totalPriceText and cartOriginalPriceText, and the different root keeps them
        // apart.
        headerView = View.inflate(this, 2131427619, null);
        bannerLayout = headerView.findViewById(2131230829);
        banner = headerView.findViewById(2131230828);
        indicatorText = headerView.findViewById(2131232035);
        priceText = headerView.findViewById(2131232248);
        originalPriceText = headerView.findViewById(2131232216);
        quantityText = headerView.findViewById(2131232109);
        nameText = headerView.findViewById(2131232335);
        subtitleText = headerView.findViewById(2131232122);
        specText = headerView.findViewById(2131232307);
        specCountText = headerView.findViewById(2131232308);
        quantityLayout = headerView.findViewById(2131231324);
        minusImage = headerView.findViewById(2131231289);
        addImage = headerView.findViewById(2131231188);

        // Without this bundle, detailUrl stays null and the submit label keeps its layout text.
        productBundle = this.getIntent().getBundleExtra("product");

        if (null != productBundle) {
            int orderType = productBundle.getInt("order_type", 0);
            // Order type 137 uses the product detail URL with the 立即购买 label. 172 and 174 share
            // the supply URL and differ only in label. Any other value leaves detailUrl null.
            switch (orderType) {
                case 137:
                    detailUrl = AppConfig.PRODUCT_DETAIL_URL;
                    submitText.setText("立即购买");

                    break;
                case 172:
                case 174:
                    detailUrl = AppConfig.SUPPLY_PRODUCT_DETAIL_URL;
                    if (orderType == 174) {

                        submitText.setText("进货");
                    } else {

                        submitText.setText("开单");
                    }
                    break;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateQuantity(String productId, final int position) {
        // 总价和运费
        if (productData.shopOrder.goodsCount > 0) {
            cartCountText.setText(String.valueOf(productData.shopOrder.goodsCount));
            cartCountText.setVisibility(View.VISIBLE);

            if (productData.shopOrder.goodsCount > 99) {
                cartCountText.setText("99+");
            }

            submitText.setBackgroundResource(2131166062);
            submitText.setEnabled(true);
            cartImage.setImageResource(2131165920);
        } else {
            submitText.setBackgroundResource(2131165475);
            submitText.setEnabled(false);
            cartCountText.setVisibility(View.INVISIBLE);
            cartImage.setImageResource(2131165921);
        }

        totalPriceText.setText("¥" + StringUtils.formatPrice(String.valueOf(productData.shopOrder.subtotal / 100.0)));
        if (productData.getShopOrder().getFreight() > productData.shopOrder.subtotal) {
            cartOriginalPriceText.setText("¥" + StringUtils.formatPrice(String.valueOf(productData.getShopOrder().getFreight() / 100.0)));
            cartOriginalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            cartOriginalPriceText.setVisibility(View.VISIBLE);
        } else {
            cartOriginalPriceText.setVisibility(View.GONE);
        }

        // The panel is hidden when the item list is empty.
        if (productData.shopOrder.items.size() == 0) {
            cartListLayout.setVisibility(View.GONE);
        }

        // productId must be non-null, since equals is called on it.
        if (productId.equals(productData.featured.productCode)) {
            if (position == 0) {
                productData.getFeatured().setShopId(productData.getFeatured().shopId + 1);
            } else {
                productData.getFeatured().setShopId(productData.getFeatured().shopId - 1);
            }

            if (productData.featured.categoryId > 1) {
                quantityLayout.setVisibility(View.GONE);
                specText.setVisibility(View.VISIBLE);

                if (productData.featured.shopId > 0) {
                    specCountText.setText(String.valueOf(productData.featured.getShopId()));
                    specCountText.setVisibility(View.VISIBLE);
                } else {
                    specCountText.setVisibility(View.GONE);
                }
            } else {
                quantityLayout.setVisibility(View.VISIBLE);
                specText.setVisibility(View.GONE);
            }

            if (productData.getFeatured().shopId > 0) {
                quantityText.setText(String.valueOf(productData.getFeatured().shopId));
                minusImage.setVisibility(View.VISIBLE);
                quantityText.setVisibility(View.VISIBLE);
            } else {
                minusImage.setVisibility(View.GONE);
                quantityText.setVisibility(View.GONE);
            }
        }

        ProductDetailActivity.this.setResult(Activity.RESULT_OK, getIntent());
    }


    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131231279: // 返回
            case 2131231278:
                finish();
                break;
            case 2131231354: // 购物车
                // The cart toggle does nothing before the first load or while the cart is empty.
                if (null == productData) {
                    return;
                }

                if (productData.shopOrder.goodsCount == 0) {
                    return;
                }

                if (isCartShown) {
                    cartListLayout.setVisibility(View.GONE);
                    isCartShown = false;
                } else {
                    cartListLayout.setVisibility(View.VISIBLE);
                    isCartShown = true;
                }
                break;
            case 2131231188: // 加车
                // Requests count + 1. Only after the server replies does the callback animate,
                // reveal the minus button, bump the local count and redraw the cart bar.
                addToCart(productData.getFeatured().getProductCode(), productData.getFeatured().getShopId() + 1, productData.getFeatured
                                ().getSkuId(),
                        result -> {
                            int[] startLocation = new int[2];
                            addImage.getLocationInWindow(startLocation);
                            int[] endLocation = new int[2];
                            // v is the clicked add button; its window position is the flying
                            // icon's starting point.
                            v.getLocationInWindow(endLocation);

                            ImageView goods = new ImageView(this);
                            goods.setImageResource(2131165746);
                            // Checked before the increment: going from 0 to 1 reveals the minus
                            // button and count with a show animation.
                            if (productData.getFeatured().getShopId() < 1) {
                                minusImage.setAnimation(ToastUtil.createShowAnimation());
                                minusImage.setVisibility(View.VISIBLE);
                                quantityText.setVisibility(View.VISIBLE);
                            }
                            flyToCart(goods, endLocation);

                            // The local count is incremented separately from the server cart; it
                            // is kept in step by requesting exactly count + 1 above.
                            productData.getFeatured().setShopId(productData.getFeatured().getShopId() + 1);
                            quantityText.setText(String.valueOf(productData.getFeatured().shopId));

                            // 总价和运费
                            if (productData.shopOrder.goodsCount > 0) {
                                cartCountText.setText(String.valueOf(productData.shopOrder.goodsCount));
                                cartCountText.setVisibility(View.VISIBLE);

                                if (productData.shopOrder.goodsCount > 99) {
                                    cartCountText.setText("99+");
                                }
                                submitText.setBackgroundResource(2131166062);
                                submitText.setEnabled(true);
                                cartImage.setImageResource(2131165920);
                            } else {
                                submitText.setBackgroundResource(2131165475);
                                submitText.setEnabled(false);
                                cartCountText.setVisibility(View.INVISIBLE);
                                cartImage.setImageResource(2131165921);
                            }

                            totalPriceText.setText("¥" + StringUtils.formatPrice(String.valueOf(productData.shopOrder.getSubtotal() / 100.0)));
                            if (productData.getShopOrder().getFreight() > productData.shopOrder.subtotal) {
                                cartOriginalPriceText.setText("¥" + StringUtils.formatPrice(String.valueOf(productData.getShopOrder().getFreight() /
                                        100.0)));
                                cartOriginalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                cartOriginalPriceText.setVisibility(View.VISIBLE);
                            } else {
                                cartOriginalPriceText.setVisibility(View.GONE);
                            }

                            ProductDetailActivity.this.setResult(Activity.RESULT_OK, getIntent());
                        });
                break;
            case 2131231289: // 减车
                // Requests count − 1. If the count was 1 (below 2), the minus button and count
                // hide before the decrement brings it to 0.
                addToCart(productData.getFeatured().getProductCode(), productData.getFeatured().shopId - 1, productData.getFeatured().getSkuId(),
                        result -> {
                            if (productData.getFeatured().getShopId() < 2) {
                                minusImage.setAnimation(ToastUtil.createHideAnimation());
                                minusImage.setVisibility(View.GONE);
                                quantityText.setVisibility(View.GONE);
                            }
                            productData.getFeatured().setShopId(productData.getFeatured().getShopId() - 1);
                            quantityText.setText(String.valueOf(productData.getFeatured().getShopId()));

                            // 总价和运费
                            if (productData.shopOrder.goodsCount > 0) {
                                cartCountText.setText(String.valueOf(productData.shopOrder.goodsCount));
                                cartCountText.setVisibility(View.VISIBLE);

                                if (productData.shopOrder.goodsCount > 99) {
                                    cartCountText.setText("99+");
                                }

                                submitText.setBackgroundResource(2131166062);
                                submitText.setEnabled(true);
                                cartImage.setImageResource(2131165920);
                            } else {
                                submitText.setBackgroundResource(2131165475);
                                submitText.setEnabled(false);
                                cartCountText.setVisibility(View.INVISIBLE);
                                cartImage.setImageResource(2131165921);
                            }

                            totalPriceText.setText("¥" + StringUtils.formatPrice(String.valueOf(productData.shopOrder.subtotal / 100.0)));
                            if (productData.getShopOrder().getFreight() > productData.shopOrder.subtotal) {
                                cartOriginalPriceText.setText("¥" + StringUtils.formatPrice(String.valueOf(productData.getShopOrder().getFreight() /
                                        100.0)));
                                cartOriginalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                cartOriginalPriceText.setVisibility(View.VISIBLE);
                            } else {
                                cartOriginalPriceText.setVisibility(View.GONE);
                            }

                            ProductDetailActivity.this.setResult(Activity.RESULT_OK, getIntent());
                        });
                break;
            case 2131231470: // 打电话
                // The service button opens a confirmation dialog through DialogUtils with the
                // phone number and prompt.
                DialogUtils.showLoginGatedDialog(this, new ChoiceDialog.Builder(this), false, "0000-00000000",
                        "是否拨打人工客服电话",
                        null);
                break;
            case 2131232045: // 结算
                // Checkout does nothing before the first load.
                if (null == productData) {
                    return;
                }

                // The checkout body takes the shop and org ids from the cart's address rather than
                // the bundle, plus every cart item's cart id. shop_id is sent as a string and
                // org_id as its raw value.
                JSONObject object = new JSONObject();
                try {
                    object.put("shop_id", String.valueOf(productData.getShopOrder().getAddress().getStoreId()));
                    object.put("org_id", productData.shopOrder.getAddress().getOrganizationId());
                    object.put("order_type", String.valueOf(productBundle.getInt("order_type", 0)));
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < productData.shopOrder.items.size(); i++) {
                        array.put(productData.shopOrder.items.get(i).getCartId());
                    }
                    object.put("cart_ids", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBuilder settleBuilder = httpClient.postJson();
                settleBuilder.url(AppConfig.SETTLE_CART_URL);
                JsonRequest httpRequest = (JsonRequest) settleBuilder;
                httpRequest.setJsonBody(object);
                httpRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject jsonObject) {
                        // The parsed order goes to MallWriteOrderActivity as the cart_data extra
                        // with request code 0; whatever it returns reaches onActivityResult.
                        ShopOrder shopOrder = ResponseParser.parseCheckoutOrder(jsonObject);
                        ActivityLauncher.startActivityForResultWithExtra(ProductDetailActivity.this,
                                MallWriteOrderActivity.class,
                                "cart_data", shopOrder, 0);
                        ProductDetailActivity.this.setResult(Activity.RESULT_OK, ProductDetailActivity.this.getIntent());
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(ProductDetailActivity.this, UserActivity
                                .class);
                        ProductDetailActivity.this.finish();
                    }
                });
                break;
            case 2131232307: // 可定制商品加车
                // GoodsSpecDialog receives the featured product and the cart. When it reports a
                // result, the same add-one flow as the add button runs, with the icon flying from
                // the clicked spec button. specCountText is then refreshed as well.
                new GoodsSpecDialog(this, productData.featured, productData.shopOrder,
                        result -> addToCart(productData.getFeatured().getProductCode(), productData.getFeatured().getShopId() + 1,
                                productData.getFeatured().getSkuId(),
                                result1 -> {
                                    int[] startLocation = new int[2];
                                    specText.getLocationInWindow(startLocation);
                                    int[] endLocation = new int[2];
                                    v.getLocationInWindow(endLocation);

                                    ImageView goods = new ImageView(this);
                                    goods.setImageResource(2131165746);
                                    if (productData.getFeatured().getShopId() < 1) {
                                        minusImage.setAnimation(ToastUtil.createShowAnimation());
                                        minusImage.setVisibility(View.VISIBLE);
                                        quantityText.setVisibility(View.VISIBLE);
                                    }
                                    flyToCart(goods, endLocation);

                                    productData.getFeatured().setShopId(productData.getFeatured().getShopId() + 1);
                                    quantityText.setText(String.valueOf(productData.getFeatured().shopId));
                                    // 总价和运费
                                    if (productData.shopOrder.goodsCount > 0) {
                                        cartCountText.setText(String.valueOf(productData.shopOrder.goodsCount));
                                        cartCountText.setVisibility(View.VISIBLE);

                                        if (productData.shopOrder.goodsCount > 99) {
                                            cartCountText.setText("99+");
                                        }

                                        submitText.setBackgroundResource(2131166062);
                                        submitText.setEnabled(true);
                                        cartImage.setImageResource(2131165920);
                                    } else {
                                        submitText.setBackgroundResource(2131165475);
                                        submitText.setEnabled(false);
                                        cartCountText.setVisibility(View.INVISIBLE);
                                        cartImage.setImageResource(2131165921);
                                    }

                                    // The spec count shows only for categoryId above 1 with a
                                    // positive count.
                                    if (productData.featured.categoryId > 1 && productData.featured.shopId > 0) {
                                        specCountText.setText(String.valueOf(productData.featured.getShopId()));
                                        specCountText.setVisibility(View.VISIBLE);
                                    } else {
                                        specCountText.setVisibility(View.GONE);
                                    }

                                    totalPriceText.setText("¥" + StringUtils.formatPrice(String.valueOf(productData.shopOrder.getSubtotal() / 100.0)));

                                    ProductDetailActivity.this.setResult(Activity.RESULT_OK, getIntent());
                                })).show();
                break;
            // A tap on the mask closes the cart panel.
            case 2131232426:
                cartListLayout.setVisibility(View.GONE);
                isCartShown = false;
                break;
            // The clear button empties the cart through clearCart.
            case 2131231365:
                clearCart();
                break;
        }
    }

    /**
     * Adds goods to the root view at startLocation, then animates it for 500 ms. It moves
     * horizontally by −startLocation[0] + 50 (a start x of 900 moves 850 px left) and vertically
     * to the cart button's y. At the end it hides and removes itself.
     */
    public void flyToCart(final View goods, int[] startLocation) {
        ToastUtil.getRootView(this).addView(goods);
        ToastUtil.setViewPosition(goods, startLocation);

        int[] endLocation = new int[2];
        cartLayout.getLocationInWindow(endLocation);

        TranslateAnimation mTranslateAnimX = new TranslateAnimation(0, -startLocation[0] + 50, 0, 0);
        mTranslateAnimX.setInterpolator(new LinearInterpolator());
        mTranslateAnimX.setRepeatCount(0);//动画重复执行的次数
        mTranslateAnimX.setFillAfter(true);

        // The vertical offset is the cart's window y minus the start y; for example, 1700 − 600
        // moves it 1100 px down.
        TranslateAnimation mTranslateAnimY = new TranslateAnimation(0, 0, 0, endLocation[1] - startLocation[1]);
        mTranslateAnimY.setInterpolator(new AccelerateInterpolator());
        mTranslateAnimY.setRepeatCount(0);//动画重复执行的次数
        mTranslateAnimY.setFillAfter(true);

        // AnimationSet(false) keeps each child's interpolator, so x moves linearly while y
        // accelerates, giving a curved drop. The set's duration is applied to both children.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(mTranslateAnimY);
        animationSet.addAnimation(mTranslateAnimX);
        animationSet.setDuration(500);// 动画的执行时间
        goods.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                goods.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goods.setVisibility(View.GONE);
                // Removal is posted rather than done inside the end callback, because the parent
                // may still be drawing this view.
                goods.post(() -> ToastUtil.getRootView(ProductDetailActivity.this).removeView(goods));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPageSelected(int position) {
        if (position > productData.getFeatured().getImages().size()) {
            position = 1;
        }

        if (0 == position) {
            position = productData.getFeatured().getImages().size();
        }

        indicatorText.setText(position + "/" + productData.getFeatured().getImages().size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPositionSelected(int position) {
        if (0 == productData.getFeatured().getImages().size()) {
            return;
        }

        try {
            List<ImageBean> datas = new ArrayList<>(productData.getFeatured().getImages());

            // 视频不进入大图浏览，位置随之前移
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).isVideo()) {
                    datas.remove(i);
                    position--;
                    break;
                }
            }

            // An IndexOutOfBoundsException raised here is caught below and only logged.
            ImageUtils.openImageBrowser(this, datas, position);
        } catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }
}
