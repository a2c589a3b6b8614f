/*
 * Shows a two-pane shop screen: a category list beside a pinned-section product list, a cart bar
 * with badge, totals and checkout button, and a pop-up list of cart items. The intent's "type"
 * extra picks the request URL, order type and labels in bindViews, and loadData then fetches shop,
 * categories, products and cart and builds the three adapters from that one response. Scrolling
 * the product list highlights the matching category, and tapping a category jumps the product
 * list, with ignoreNextScroll keeping the two from fighting. addToCart replaces the cart order
 * from the server, updateQuantity adjusts local counts and redraws the cart bar, and clearCart and
 * checkout work on the same cartData, so all of them need a completed load first.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter3.CartItemAdapter;
import com.pelvalio.classified.adapter3.CategoryAdapter2;
import com.pelvalio.classified.adapter3.ProductAdapter;
import com.pelvalio.classified.bean2.HomeData;
import com.pelvalio.classified.bean2.MenuItem2;
import com.pelvalio.classified.bean2.Product;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.scroll.ConstraintHeightListView;
import com.pelvalio.classified.widget.scroll.PinnedSectionListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks and list item clicks; the listeners are SafeClickListener and
 * SafeItemClickListener objects built around this activity, and onClick and onItemClick switch on
 * the view id.
 */
public class ProductHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View statusBarView;
    private MainTitleBar titleBar;
    private ListView categoryList;
    private ImageView shopImage, cartIcon, rightIcon;
    private TextView shopName, totalPrice, badgeCount, checkoutButton, originalPrice;
    private LoadingLayout loadingLayout;
    private CategoryAdapter2 categoryAdapter;
    private CartItemAdapter productAdapter;
    private PinnedSectionListView productList;
    private LinearLayout cartLayout, orgLayout, serviceLayout;
    private RelativeLayout cartBarLayout, cartPopup;
    /**
     * Parsed result of the last successful load, null until then, which onClick checks before
     * touching the cart. categories and products are taken from its menuItems and products, so
     * edits made through either name reach the same lists.
     */
    private HomeData cartData;
    private List<MenuItem2> categories;
    private List<Product> products;

    private ProductAdapter cartAdapter;
    private ConstraintHeightListView cartList;

    private View maskView;

    /**
     * Holds a category index when written by the scroll listener and a product index when written
     * by a category tap; when no name matches, the previous value is kept.
     */
    private int selectedIndex;
    /**
     * ignoreNextScroll is raised after a category tap so one onScroll call is skipped;
     * cartExpanded mirrors whether cartPopup is shown.
     */
    private boolean ignoreNextScroll, cartExpanded;
    /**
     * Both are set only in bindViews from the "type" extra; with no extra or an unknown type,
     * requestPath stays null and orderType stays 0.
     */
    private String requestPath;
    private int orderType;

    @Override
    public void initViews() {
        ToastUtil.setStatusBarTranslucent(this, true);
        setContentView(R.layout.activity_product_home);
        // bindViews must run before loadData, because it sets the requestPath and orderType that
        // the request sends.
        bindViews();
        loadData();
        bindListeners();
    }

    /**
     * All click targets get their own wrapper instance, and the loading layout's refresh action
     * reruns the whole loadData.
     */
    private void bindListeners() {
        // Because initViews made the status bar translucent, this spacer gets exactly the status
        // bar height so the title bar is not drawn beneath it.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_back_drawable(androidx.core.content.ContextCompat.getColor(this, R.color.head_back_shallow_bg));
        cartBarLayout.setOnClickListener(new SafeClickListener(this));
        cartLayout.setOnClickListener(new SafeClickListener(this));
        maskView.setOnClickListener(new SafeClickListener(this));
        checkoutButton.setOnClickListener(new SafeClickListener(this));
        orgLayout.setOnClickListener(new SafeClickListener(this));
        serviceLayout.setOnClickListener(new SafeClickListener(this));
        loadingLayout.setOnRefreshListener(this::loadData);
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A category tap calls setSelection and then raises this flag; the next scroll
                // callback is swallowed once so the tapped category stays highlighted instead of
                // being re-picked from the top row.
                if (ignoreNextScroll) {
                    ignoreNextScroll = false;
                    return;
                }
                // Nothing to sync before a load has filled both lists, or when the shop has no
                // categories or products.
                if (products == null || categories == null) {
                    return;
                }
                if (products.size() == 0 || categories.size() == 0) {
                    return;
                }
                // When the last row is visible and its bottom sits exactly at the list's bottom
                // edge, the list is fully scrolled and the highlighted category is left unchanged.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                    View lastChildView = productList.getChildAt(productList.getChildCount() - 1);
                    if (lastChildView != null && lastChildView.getBottom() == productList.getHeight()) {
                        return;
                    }
                }
                // The top visible row is read from products at the same position, and its subtitle
                // is matched against category names; a top product whose subtitle equals the name
                // of category 2 selects index 2.
                String subtitle = products.get(firstVisibleItem).getSubtitle();
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getName().equals(subtitle)) {
                        selectedIndex = i;
                        break;
                    }
                }
                categoryList.smoothScrollToPosition(selectedIndex);
                categoryAdapter.setSelectedPosition(selectedIndex);
            }
        });
        categoryList.setOnItemClickListener(new SafeItemClickListener(this));
        productList.setOnItemClickListener(new SafeItemClickListener(this));
    }

    private void loadData() {
        // An empty or missing token sends no request at all, leaving the loading layout in
        // whatever state it had.
        String token = prefs.getString("token", "");
        if (Objects.equals(token, "")) {
            return;
        }
        // The org and shop ids come from saved preferences and are sent as "0" when none was
        // saved.
        httpClient.form().setUrl(requestPath)
                .addParam("province", SelectionHelper.getProvinceId())
                .addParam("org_id", String.valueOf(prefs.getInt("mallOrgId", 0)))
                .addParam("shop_id", String.valueOf(prefs.getInt("mallShopId", 0)))
                .addParam("order_type", String.valueOf(orderType))
                .execute(new BaseResponseHandler(this) {
                    @Override
                    public void onRequest(String url, boolean cacheResult) {
                        super.onRequest(url, cacheResult);
                        loadingLayout.showLoading();
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onData(JSONObject data) {
                        cartData = ResponseParser.parseShopCart(data);
                        categories = cartData.menuItems;
                        products = cartData.products;
                        // Either list empty shows the empty view and returns before any adapter is
                        // built or the cart bar is filled.
                        if (categories.size() == 0 || products.size() == 0) {
                            loadingLayout.showNullView();
                            loadingLayout.setLoadNullImage(R.drawable.load_empty_icon);
                            loadingLayout.setLoadNullText("暂无上架商品");
                            return;
                        }
                        shopName.setText(cartData.getShopOrder().address.getName());
                        appConfig.loadImage(ProductHomeActivity.this, ImageUtils.addSuffixToFileName(cartData.getShopOrder().getAddress().getImageUrl(), "_100_100"), shopImage, 5, false, false,
                                false, false, R.drawable.default_image);
                        // Three adapters come from this one response: categories on the left,
                        // products on the right and cart items in the pop-up further down.
                        categoryAdapter = new CategoryAdapter2(ProductHomeActivity.this, categories);
                        categoryList.setAdapter(categoryAdapter);
                        productAdapter = new CartItemAdapter(ProductHomeActivity.this, products);
                        // The product adapter is handed the current shop order; addToCart hands it
                        // the new object each time the order is replaced.
                        productAdapter.setCartListener(cartData.shopOrder);
                        productList.setAdapter(productAdapter);
                        // The badge shows goodsCount as text, with a cap: 7 shows "7", 150 shows
                        // "99+". An empty cart gets a grey, disabled checkout button and the empty
                        // cart icon instead.
                        if (cartData.shopOrder.goodsCount > 0) {
                            badgeCount.setText(String.valueOf(cartData.shopOrder.goodsCount));
                            badgeCount.setVisibility(View.VISIBLE);
                            if (cartData.shopOrder.goodsCount > 99) {
                                badgeCount.setText("99+");
                            }
                            checkoutButton.setBackgroundResource(R.drawable.check_out_red_bg);
                            checkoutButton.setEnabled(true);
                            cartIcon.setImageResource(R.drawable.shopping_cart_icon);
                        } else {
                            checkoutButton.setBackgroundResource(R.drawable.check_out_gray_bg);
                            checkoutButton.setEnabled(false);
                            badgeCount.setVisibility(View.INVISIBLE);
                            cartIcon.setImageResource(R.drawable.cart_empty_icon);
                        }
                        // Amounts are divided by 100.0 before formatting, so a subtotal of 12345
                        // reaches formatAmount as "123.45".
                        totalPrice.setText("¥" + StringUtils.formatAmount(String.valueOf(cartData.shopOrder.subtotal / 100.0)));
                        // When freight is above the subtotal, the freight amount is shown struck
                        // through beside the total; otherwise that label is removed from the
                        // layout.
                        if (cartData.getShopOrder().getFreight() > cartData.shopOrder.subtotal) {
                            originalPrice.setText("¥" + StringUtils.formatAmount(String.valueOf(cartData.getShopOrder().getFreight() / 100.0)));
                            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            originalPrice.setVisibility(View.VISIBLE);
                        } else {
                            originalPrice.setVisibility(View.GONE);
                        }
                        cartAdapter = new ProductAdapter(ProductHomeActivity.this, cartData.shopOrder.items);
                        cartList.setAdapter(cartAdapter);
                        loadingLayout.showContent();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Clears the loading overlay that onRequest put up.
                        loadingLayout.hideLoading();
                    }

                    @Override
                    public void onApiError(JSONObject json, String message) {
                        // An API-level error shows the same empty view as a shop with no products,
                        // while onError below shows the error view instead.
                        super.onApiError(json, message);
                        loadingLayout.showNullView();
                        loadingLayout.setLoadNullImage(R.drawable.load_empty_icon);
                        loadingLayout.setLoadNullText("暂无上架商品");
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        loadingLayout.showError();
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(ProductHomeActivity.this, UserActivity.class);
                        finish();
                    }
                });
    }

    /**
     * Asks the server to empty the cart for this order type, org and shop, then resets every local
     * count instead of reloading. Needs a completed load, since the org and shop ids are read from
     * cartData.
     */
    public void clearCart() {
        httpClient.json().setUrl(AppConfig.cartClearUrl)
                .addParam("order_type", String.valueOf(orderType))
                .addParam("org_id", String.valueOf(cartData.getShopOrder().getAddress().getOrgId()))
                .addParam("shop_id", String.valueOf(cartData.getShopOrder().getAddress().getShopId()))
                .execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {
                        // Category counts, each product's shopId value and the order totals are
                        // zeroed so the screen matches an empty cart without another request.
                        for (int i = 0; i < categories.size(); i++) {
                            categories.get(i).setCount(0);
                        }
                        categoryAdapter.setItems(categories);
                        categoryAdapter.notifyDataSetChanged();
                        for (int i = 0; i < products.size(); i++) {
                            products.get(i).setShopId(0);
                        }
                        cartData.shopOrder.items.clear();
                        cartData.shopOrder.setSubtotal(0.0);
                        cartData.shopOrder.setGoodsCount(0);
                        cartData.shopOrder.setFreight(0.0);
                        totalPrice.setText("¥0");
                        originalPrice.setVisibility(View.GONE);
                        // The badge is set GONE here but INVISIBLE in loadData and updateQuantity;
                        // both hide it, though INVISIBLE keeps its space in the layout.
                        badgeCount.setVisibility(View.GONE);
                        cartPopup.setVisibility(View.GONE);
                        cartExpanded = false;
                        checkoutButton.setBackgroundResource(R.drawable.check_out_gray_bg);
                        checkoutButton.setEnabled(false);
                        cartIcon.setImageResource(R.drawable.cart_empty_icon);
                        productAdapter.setItems(products);
                        productAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(ProductHomeActivity.this, UserActivity.class);
                    }
                });
    }

    /**
     * Finds every view, then configures the screen from the "type" extra; loadData and the click
     * handlers rely on the requestPath and orderType set here.
     */
    public void bindViews() {
        titleBar = findViewById(R.id.titleBar);
        statusBarView = findViewById(R.id.statusBarView);
        categoryList = findViewById(R.id.categoryList);
        productList = findViewById(R.id.productList);
        shopImage = findViewById(R.id.shopImage);
        shopName = findViewById(R.id.shopName);
        badgeCount = findViewById(R.id.badgeCount);
        cartIcon = findViewById(R.id.cartIcon);
        rightIcon = findViewById(R.id.rightIcon);
        totalPrice = findViewById(R.id.totalPrice);
        loadingLayout = findViewById(R.id.loadingLayout);
        cartBarLayout = findViewById(R.id.cartBarLayout);
        cartPopup = findViewById(R.id.cartPopup);
        LinearLayout layout = findViewById(R.id.shopLayout);
        cartLayout = findViewById(R.id.cartLayout);
        cartList = findViewById(R.id.cartList);
        maskView = findViewById(R.id.maskView);
        checkoutButton = findViewById(R.id.checkoutButton);
        originalPrice = findViewById(R.id.originalPrice);
        orgLayout = findViewById(R.id.orgLayout);
        serviceLayout = findViewById(R.id.serviceLayout);
        // buy and shop both use orgMallProductHomeUrl and differ in order type, labels and the
        // record list opened from the title's right text; inspect uses its own URL and shows a
        // right icon that opens the service dialog instead.
        String type = getIntent().getStringExtra("type");
        if (type != null) {
            switch (type) {
                case "buy":
                    requestPath = AppConfig.orgMallProductHomeUrl;
                    orderType = 174;
                    titleBar.setTitleText("进货");
                    titleBar.setTitle_right_textVisibility(View.VISIBLE);
                    titleBar.setTitle_iv_rightVisibility(View.GONE);
                    rightIcon.setVisibility(View.GONE);
                    checkoutButton.setText("进货");
                    titleBar.setTitle_right_textVisibility(View.VISIBLE);
                    titleBar.setTitle_right_text("进货记录");
                    titleBar.setTitle_iv_rightVisibility(View.GONE);
                    rightIcon.setVisibility(View.GONE);
                    // The record list is opened with the same order type this screen sends.
                    titleBar.setOnTitleTvRightOnClickListener(() -> ActivityLauncher.startActivityWithExtra(ProductHomeActivity.this, MallOrderListActivity.class, "order_type", 174));
                    break;
                case "shop":
                    requestPath = AppConfig.orgMallProductHomeUrl;
                    titleBar.setTitleText("开单");
                    titleBar.setTitle_right_textVisibility(View.VISIBLE);
                    titleBar.setTitle_right_text("开单记录");
                    titleBar.setTitle_iv_rightVisibility(View.GONE);
                    rightIcon.setVisibility(View.GONE);
                    checkoutButton.setText("开单");
                    orderType = 172;
                    titleBar.setOnTitleTvRightOnClickListener(() -> ActivityLauncher.startActivityWithExtra(ProductHomeActivity.this, MallOrderListActivity.class, "order_type", 172));
                    break;
                case "inspect":
                    requestPath = AppConfig.inspectProductHomeUrl;
                    titleBar.setTitleText("检测下单");
                    titleBar.setTitle_right_textVisibility(View.GONE);
                    checkoutButton.setText("立即购买");
                    orderType = 137;
                    rightIcon.setVisibility(View.VISIBLE);
                    titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
                    titleBar.setOnTitleIvRightOnClickListener(new MainTitleBar.OnTitleIvRightListener() {
                        @Override
                        public void onRightImageClick() {
                            // Shows the same dialog as a tap on serviceLayout in onClick.
                            DialogUtils.showLoginGatedDialog(ProductHomeActivity.this, new ChoiceDialog.Builder(ProductHomeActivity.this), false, "000-00000000", "是否拨打人工客服电话", null);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever a started screen returns a result Intent, whatever the request code, so
        // both the product detail (code 0) and the order form (code 1) refresh the cart; a result
        // without an Intent keeps the current data.
        if (data == null) {
            return;
        }
        loadData();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The pop-up toggles only when the cart holds goods; before a load or with an empty
            // cart the tap does nothing.
            case R.id.cartBarLayout:
                if (cartData == null) {
                    return;
                }
                if (cartData.shopOrder.goodsCount == 0) {
                    return;
                }
                if (cartExpanded) {
                    cartPopup.setVisibility(View.GONE);
                    cartExpanded = false;
                } else {
                    cartPopup.setVisibility(View.VISIBLE);
                    cartExpanded = true;
                }
                break;
            case R.id.cartLayout:
                // Empties the server cart straight away, with no confirmation step.
                clearCart();
                break;
            case R.id.maskView:
                cartPopup.setVisibility(View.GONE);
                cartExpanded = false;
                break;
            case R.id.checkoutButton:
                // Checkout needs a loaded shop with categories and products; an empty cart gets a
                // toast instead of a request.
                if (cartData == null || categories == null || products == null || categories.size() == 0 || products.size() == 0) {
                    return;
                }
                if (cartData.shopOrder.goodsCount == 0) {
                    ToastUtil.showToast(this, "请选择购物商品！", 1500L);
                    return;
                }
                JSONObject orders = new JSONObject();
                try {
                    JSONArray cartJsonArray = new JSONArray();
                    // cart_ids holds each cart item's getImages() value, in cart order.
                    for (int i = 0; i < cartData.shopOrder.items.size(); i++) {
                        cartJsonArray.put(cartData.shopOrder.items.get(i).getImages());
                    }
                    orders.put("cart_ids", cartJsonArray);
                    orders.put("order_type", orderType);
                    orders.put("org_id", cartData.shopOrder.getAddress().getOrgId());
                    // shop_id is put as a string while org_id is put as a number.
                    orders.put("shop_id", String.valueOf(cartData.getShopOrder().getAddress().getShopId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                httpClient.json().setUrl(AppConfig.orderByCartUrl)
                        .setJsonBody(orders)
                        .execute(new BaseResponseHandler(this) {
                            @Override
                            public void onData(JSONObject data) {
                                // The pop-up is hidden before the order form opens.
                                cartPopup.setVisibility(View.GONE);
                                cartExpanded = false;
                                // The parsed order goes to MallWriteOrderActivity under request
                                // code 1, and its result comes back through onActivityResult,
                                // which reloads.
                                ShopOrder shopOrder = ResponseParser.parseCheckoutOrder(data);
                                ActivityLauncher.startActivityForResultWithExtra(ProductHomeActivity.this, MallWriteOrderActivity.class, "cart_data", shopOrder, 1);
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(ProductHomeActivity.this, UserActivity.class);
                            }
                        });
                break;
            case R.id.orgLayout:
                // Org details open only for order type 137, which only the inspect type sets, and
                // only after a load.
                if (orderType == 137 && cartData != null) {
                    ActivityLauncher.startActivityWithExtra(this, InspectOrgDetailActivity.class, "org_id", cartData.getShopOrder().getAddress().getOrgId());
                }
                break;
            case R.id.serviceLayout:
                DialogUtils.showLoginGatedDialog(this, new ChoiceDialog.Builder(this), false, "000-00000000", "是否拨打人工客服电话", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.categoryList:
                // Jumps the product list to the first product whose subtitle equals the tapped
                // category's name; if none matches, selectedIndex keeps its previous value and the
                // list jumps there.
                for (int i = 0; i < products.size(); i++) {
                    if (categories.get(position).getName().equals(products.get(i).getSubtitle())) {
                        selectedIndex = i;
                        break;
                    }
                }
                productList.setSelection(selectedIndex);
                categoryAdapter.setSelectedPosition(position);
                // Raised so the scroll listener skips its next call instead of re-highlighting
                // from the top row after this jump.
                ignoreNextScroll = true;
                break;
            case R.id.productList:
                // Rows whose productId is 0 open nothing.
                if (products.get(position).productId == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The detail screen gets the product code plus the org, shop and order type of the
                // loaded cart, and reports back under request code 0.
                bundle.putString("id", products.get(position).getProductCode());
                bundle.putInt("org_id", cartData.getShopOrder().getAddress().getOrgId());
                bundle.putInt("shop_id", cartData.getShopOrder().getAddress().getShopId());
                bundle.putInt("order_type", orderType);
                ActivityLauncher.startActivityForResultWithExtra(this, ProductDetailActivity.class, "product", bundle, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Flies v from startLoc toward the cart bar. v is added to the window root, placed at
     * startLoc, and hidden and removed when the animation ends.
     */
    public void playAddToCartAnimation(View v, int[] startLoc) {
        // v must not already have a parent, since addView on the root rejects a child that has
        // one.
        ViewGroup rootView = ToastUtil.getRootView(ProductHomeActivity.this);
        rootView.addView(v);
        ToastUtil.setViewLocation(v, startLoc);
        final int[] endLoc = new int[2];
        cartBarLayout.getLocationInWindow(endLoc);
        // The offsets move v to x 50 and to the cart bar's top edge in window coordinates.
        // Example: a start of (600, 400) with the cart bar at y 1800 gives offsets of -550 and
        // 1400.
        int startLocationX = -startLoc[0] + 50;
        int startLocationY = -startLoc[1] + endLoc[1];
        TranslateAnimation animationX = new TranslateAnimation(0, startLocationX, 0, 0);
        animationX.setInterpolator(new LinearInterpolator());
        animationX.setRepeatCount(0);
        animationX.setFillAfter(true);
        // Linear x paired with accelerating y makes v fall faster as it drifts toward x 50, giving
        // a curved path.
        TranslateAnimation animationY = new TranslateAnimation(0, 0, 0, startLocationY);
        animationY.setInterpolator(new AccelerateInterpolator());
        animationY.setRepeatCount(0);
        animationY.setFillAfter(true);
        // false keeps each child's own interpolator, and the set's 500 ms duration is applied to
        // both children.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(animationY);
        set.addAnimation(animationX);
        set.setDuration(500);
        v.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                // Removal is posted to a later message so the root's child list is not changed
                // while the animation-end callback is being dispatched during drawing.
                rootView.post(() -> rootView.removeView(v));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Applies a one-step change: i == 0 adds one, any other value subtracts one, to the count of
     * every category named catgroup and to the shopId of every product whose code equals id; a
     * null id leaves all products unchanged. The badge, totals and pop-up then redraw from
     * cartData.shopOrder, whose goodsCount, subtotal and items are not changed here.
     */
    @SuppressLint("SetTextI18n")
    public void updateQuantity(String catgroup, String id, int i) {
        for (int j = 0; j < categories.size(); j++) {
            if (categories.get(j).getName().equals(catgroup)) {
                if (i == 0) {
                    categories.get(j).setCount(categories.get(j).count + 1);
                } else {
                    categories.get(j).setCount(categories.get(j).count - 1);
                }
                categoryAdapter.notifyDataSetChanged();
            }
        }
        for (int j = 0; j < products.size(); j++) {
            if (products.get(j).getProductCode() != null && id != null && products.get(j).getProductCode().equals(id)) {
                if (i == 0) {
                    products.get(j).setShopId(products.get(j).shopId + 1);
                } else {
                    products.get(j).setShopId(products.get(j).shopId - 1);
                }
                productAdapter.notifyDataSetChanged();
            }
        }
        // The cart bar values come from the order addToCart last stored, not from the counts
        // changed above.
        int quantity = cartData.shopOrder.goodsCount;
        if (quantity > 0) {
            badgeCount.setText(String.valueOf(quantity));
            badgeCount.setVisibility(View.VISIBLE);
            if (cartData.shopOrder.goodsCount > 99) {
                badgeCount.setText("99+");
            }
            checkoutButton.setBackgroundResource(R.drawable.check_out_red_bg);
            checkoutButton.setEnabled(true);
            cartIcon.setImageResource(R.drawable.shopping_cart_icon);
        } else {
            checkoutButton.setBackgroundResource(R.drawable.check_out_gray_bg);
            checkoutButton.setEnabled(false);
            badgeCount.setVisibility(View.INVISIBLE);
            cartIcon.setImageResource(R.drawable.cart_empty_icon);
        }
        totalPrice.setText("¥" + StringUtils.formatAmount(String.valueOf(cartData.shopOrder.subtotal / 100.0)));
        if (cartData.getShopOrder().getFreight() > cartData.shopOrder.subtotal) {
            originalPrice.setText("¥" + StringUtils.formatAmount(String.valueOf(cartData.getShopOrder().getFreight() / 100.0)));
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPrice.setVisibility(View.VISIBLE);
        } else {
            originalPrice.setVisibility(View.GONE);
        }
        // The pop-up list is rebound to the current items list, which addToCart may have replaced;
        // an empty cart also closes the pop-up.
        cartAdapter.setItems(cartData.shopOrder.items);
        cartAdapter.notifyDataSetChanged();
        if (cartData.shopOrder.items.size() == 0) {
            cartPopup.setVisibility(View.GONE);
            cartExpanded = false;
        }
    }

    /**
     * Sends the product key, quantity and SKU id with this screen's order type, org and shop, then
     * swaps in the cart order the server returns. Requires a completed load, since the org and
     * shop ids come from cartData.
     */
    public void addToCart(String productKey, int quantity, int id, PluginResultCallback result) {
        JSONObject param = new JSONObject();
        try {
            param.put("product_id", productKey);
            param.put("quantity", quantity);
            param.put("sku_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpClient.json().setUrl(AppConfig.cartUpdateAndCartUrl)
                .addParam("order_type", String.valueOf(orderType))
                .addParam("org_id", String.valueOf(cartData.getShopOrder().getAddress().getOrgId()))
                .addParam("shop_id", String.valueOf(cartData.getShopOrder().getAddress().getShopId()))
                .setShowLoading(true)
                .setJsonBody(param)
                .execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {
                        cartData.setShopOrder(ResponseParser.parseShoppingCart(data));
                        // The adapter is given the new order object; without this it would keep
                        // pointing at the replaced one.
                        productAdapter.setCartListener(cartData.shopOrder);
                        // The caller receives Status.OK together with the new order.
                        result.onResult(new PluginResult(Status.OK, cartData.getShopOrder()));
                    }

                    @Override
                    public void onInvalidToken() {
                        // Sends the user to login and leaves this screen open underneath.
                        ActivityLauncher.startActivity(ProductHomeActivity.this, UserActivity.class);
                    }
                });
    }
}
