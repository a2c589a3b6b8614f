/*
 * Builds an order-confirmation screen from a ShopOrder passed in the "cart_data" intent extra,
 * then submits it as a JSON order. initViews runs bindViews before fillOrderInfo, because
 * bindViews finds the views and reads cartData that fillOrderInfo needs. fillOrderInfo fills the
 * contact, address and total, and asks the server for usable coupons. Clicks open child screens
 * under request codes 0 (address), 1 (coupon) and 2 (customer), and onActivityResult writes their
 * results into cartData, coupon, customer and userCouponId. The submit click reads that same state
 * to build the order request.
 */
package com.pelvalio.classified.moudle.mall.activity;

import com.pelvalio.okhttp.HttpRequests;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter3.OrderGoodsAdapter;
import com.pelvalio.classified.bean2.OrderInfo2;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.service.activity.CouponListActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.pay.model.Commodity;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen and click handler for writing one order; order status 172 switches it from a
 * delivery-address flow to a customer-selection flow.
 */
public class MallWriteOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView totalPriceView;
    private TextView submitButton;
    private TextView contactNameView;
    private TextView contactPhoneView;
    private TextView addressView;
    private LinearLayout couponLayout;
    private LinearLayout addressLayout;
    private LinearLayout customerLayout;
    private TextView couponDiscountView;
    private ListView productListView;
    /**
     * Order being written, set once in bindViews from the intent; its shop field is replaced when
     * an address comes back under request code 0.
     */
    private ShopOrder cartData;
    /**
     * Footer row that holds the coupon views; fillOrderInfo only attaches it to the list for order
     * status 137.
     */
    private View footerView;
    private TextView emptyHintView;
    private TextView couponHintView;
    private ImageView arrowImage;
    /**
     * Customer returned under request code 2; it stays null until one is chosen, and submit
     * requires it for order status 172.
     */
    private OrderInfo2 customer;
    private Commodity coupon;
    /**
     * Id of the chosen coupon, sent as user_coupon_id; it stays null when no coupon was picked.
     */
    private String userCouponId;

    /**
     * Binds click handling, shows either the customer hint or the shop contact and address, sets
     * the total, builds the goods adapter and starts the coupon lookup.
     */
    @SuppressLint("SetTextI18n")
    private void fillOrderInfo() {
        // The same SafeClickListener wrapper is used on all three targets, so each click ends up
        // in onClick and is told apart there by view id.
        submitButton.setOnClickListener(new SafeClickListener(this));
        couponLayout.setOnClickListener(new SafeClickListener(this));
        customerLayout.setOnClickListener(new SafeClickListener(this));

        // For status 172 the address block is hidden and a prompt to pick a customer is shown; a
        // customer picked later under request code 2 reveals the block again.
        if (cartData.getOrderStatus() == 172) {
            arrowImage.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
            emptyHintView.setText("请选择下单客户");
        } else {
            contactNameView.setText(cartData.shop.getShopLogo());
            contactPhoneView.setText(StringUtils.formatPhone(cartData.shop.getContact()));
            addressView.setText(cartData.shop.getLocation().getAddress());
            // An empty address string hides the address block and shows a prompt to add an address
            // instead; submit checks the same condition before sending.
            if ("".equals(cartData.shop.getLocation().getAddress())) {
                arrowImage.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
                emptyHintView.setVisibility(View.VISIBLE);
                emptyHintView.setText("请先添加收货地址");
            } else {
                arrowImage.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.VISIBLE);
                emptyHintView.setVisibility(View.GONE);
            }
            // The coupon views sit in the footer, so only status 137 shows them, even though the
            // coupon request below runs for every status.
            if (cartData.getOrderStatus() == 137) {
                productListView.addFooterView(footerView);
            }
        }

        // Both amounts are divided by 100 before they are added, for example a subtotal of 3750
        // and a total amount of 500 show 42.5 formatted.
        totalPriceView.setText(StringUtils.formatMoney(cartData.subtotal / 100.0 + cartData.getTotalAmount() / 100.0));

        OrderGoodsAdapter adapter = new OrderGoodsAdapter(this, cartData.getItems(), cartData.getAddress().getLocation(),
                cartData.getGoodsCount(), cartData.getDiscountAmount() / 100.0, cartData.getTotalAmount() / 100.0, false, cartData.orderStatus);
        productListView.setAdapter(adapter);

        // The product list is sent so the server can tell which coupons apply; onClick builds the
        // same strings for the coupon list screen.
        List<String> productIds = new ArrayList<>();
        for (int i = 0; i < cartData.items.size(); i++) {
            // The whole product of price, 100 and count is rounded, so each entry is
            // "productId|price*100*count"; price 12.5 with count 3 gives "id|3750".
            productIds.add(cartData.items.get(i).getProductId() + "|" + (int) Math.round(cartData.items.get(i).getPrice() * 100 * cartData.items.get(i).getCount()));
        }

        // order_money is the subtotal cast to int, which drops any fraction, and product_ids joins
        // the entries with commas.
        HttpRequests.form().url(AppConfig.couponPassListUrl).addParam("coupon_type", "31").addParam("order_money", String.valueOf((int) cartData.subtotal)).addParam("product_ids", StringUtils.join(productIds, ",")).execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject content) {
                // An empty list shows a no-coupon hint; otherwise the largest coupon amount is
                // shown as the best available discount.
                List<Commodity> list = ResponseParser.parseCouponList(content);
                if (list.size() == 0) {
                    couponHintView.setText("暂无优惠券可用");
                    couponHintView.setTextColor(ContextCompat.getColor(MallWriteOrderActivity.this, R.color.format1));
                } else {
                    List<Double> idList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        idList.add(list.get(i).getAmount());
                    }
                    // Collections.max picks the highest amount, for example amounts 500 and 1000
                    // give 1000, which becomes "10.0" before formatDecimal.
                    double discount = Collections.max(idList);
                    couponHintView.setText("未选优惠券，最高" + StringUtils.formatDecimal(String.valueOf(discount / 100.0)) + "元可用");
                    couponHintView.setTextColor(ContextCompat.getColor(MallWriteOrderActivity.this, R.color.text_car_red));
                }
                // The discount line stays hidden until a coupon comes back under request code 1.
                couponDiscountView.setVisibility(View.GONE);
            }

            // An invalid token is ignored here, while the submit request opens UserActivity in the
            // same case.
            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * setContentView must come first so bindViews can find the views, and bindViews must come
     * before fillOrderInfo, which reads cartData.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_mall_order);
        bindViews();
        fillOrderInfo();
    }

    public void bindViews() {
        // The footer is inflated before the coupon lookups below, because those views live inside
        // it and not in the activity layout.
        footerView = View.inflate(this, R.layout.listview_mall_customer, null);
        addressLayout = findViewById(R.id.layout8);
        customerLayout = findViewById(R.id.layout1);
        emptyHintView = findViewById(R.id.tvw_empty);
        contactNameView = findViewById(R.id.tvw_name);
        contactPhoneView = findViewById(R.id.tvw_phone);
        addressView = findViewById(R.id.tvw_address);
        arrowImage = findViewById(R.id.icon_right);
        totalPriceView = findViewById(R.id.tvw_total_amount);
        submitButton = findViewById(R.id.tvw_submit);
        productListView = findViewById(R.id.list_view);

        couponLayout = footerView.findViewById(R.id.layout_car);
        couponDiscountView = footerView.findViewById(R.id.tvw_discount_money);
        couponHintView = footerView.findViewById(R.id.tvw_empty_coupon);
        // The cart arrives as a Serializable extra; every later method reads it without a null
        // check.
        cartData = (ShopOrder) getIntent().getSerializableExtra("cart_data");
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                // Replacing cartData.shop here means submit later sends the newly chosen contact
                // and address.
                cartData.setShop((ShopInfo) data.getSerializableExtra("mall_address"));
                arrowImage.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.VISIBLE);
                emptyHintView.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                contactNameView.setText(cartData.shop.getShopLogo());
                contactPhoneView.setText(StringUtils.formatPhone(cartData.shop.getContact()));
                addressView.setText(cartData.shop.getLocation().getAddress());
                break;
            case 1:
                // A returned coupon hides the hint, shows the discount and stores its id for
                // submit.
                coupon = (Commodity) data.getSerializableExtra("coupon");
                if (coupon != null) {
                    couponDiscountView.setVisibility(View.VISIBLE);
                    couponHintView.setVisibility(View.GONE);
                    couponDiscountView.setText("-¥" + StringUtils.formatMoney(coupon.getAmount() / 100.0));
                    userCouponId = coupon.getCouponId();

                    // The coupon amount is taken off before dividing by 100, for example (3750 -
                    // 500 + 500) / 100 gives 37.5.
                    totalPriceView.setText(StringUtils.formatMoney((cartData.subtotal - coupon.getAmount() + cartData.getTotalAmount()) / 100.0));
                }
                break;
            case 2:
                // The chosen customer's name, phone and address replace the hint that
                // fillOrderInfo showed for status 172.
                customer = (OrderInfo2) data.getSerializableExtra("customer");
                if (customer != null) {
                    contactNameView.setText(customer.getName());
                    contactPhoneView.setText(customer.getPhone());
                    addressView.setText(customer.getLocation().getAddress());

                    emptyHintView.setVisibility(View.GONE);
                    arrowImage.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each branch starts a child screen whose request code matches a case in onActivityResult,
        // or sends the order.
        switch (view.getId()) {
            case R.id.layout1:
                if (cartData.getOrderStatus() == 172) {
                    // The request code chosen here decides which onActivityResult case handles the
                    // reply: 2 for customers under status 172, 0 for addresses otherwise.
                    ActivityLauncher.startActivityForResultWithExtra(this, CustomerManageActivity.class, "choose", true, 2);
                } else {
                    ActivityLauncher.startActivityForResultWithExtra(this, TakeDeliveryAddressActivity.class, "from", true, 0);
                }
                break;
            case R.id.layout_car:
                Bundle bundle = new Bundle();
                bundle.putString("coupon_type", "31");
                bundle.putString("order_money", String.valueOf((int) cartData.subtotal));
                // Passing the current coupon id lets the list screen know which coupon is already
                // applied.
                if (coupon != null) {
                    bundle.putString("coupon_id", coupon.getCouponId());
                }

                List<String> productIds = new ArrayList<>();
                for (int i = 0; i < cartData.items.size(); i++) {
                    productIds.add(cartData.items.get(i).getProductId() + "|" + (int) Math.round(cartData.items.get(i).getPrice() * 100 * cartData.items.get(i).getCount()));
                }
                bundle.putString("product_ids", StringUtils.join(productIds, ","));
                ActivityLauncher.startActivityForResultWithExtra(this, CouponListActivity.class, "coupon", bundle, 1);
                break;
            case R.id.tvw_submit:
                // Status 172 needs a customer with a non-zero member id, and other statuses need a
                // non-empty shop address; if either check fails, a toast is shown and nothing is
                // sent.
                if (cartData.getOrderStatus() == 172) {
                    if (customer == null || customer.getMemberId() == 0) {
                        ToastUtil.show(this, "请选择下单客户", 1500L);
                        return;
                    }
                } else {
                    if (cartData.shop.getLocation().getAddress().equals("")) {
                        ToastUtil.show(this, "请先添加收货地址", 1500L);
                        return;
                    }
                }

                JSONObject orderBody = new JSONObject();
                try {
                    JSONObject express = new JSONObject();

                    // member_id is added only when a customer was chosen, so address-flow orders
                    // leave it out.
                    if (customer != null) {
                        express.put("member_id", customer.getMemberId());
                    }
                    // Contact and address details, including province, city ids and coordinates,
                    // come from cartData.shop and are sent only for statuses 137 and 174.
                    if (cartData.getOrderStatus() == 137 || cartData.getOrderStatus() == 174) {
                        express.put("express_mobile", cartData.shop.getContact());
                        express.put("express_contact", cartData.shop.getShopLogo());
                        JSONObject expressAreas = new JSONObject();
                        expressAreas.put("province", cartData.shop.getLocation().getProvince().getProvinceId());
                        expressAreas.put("city", cartData.shop.getLocation().getCity().getCityId());
                        expressAreas.put("addr", cartData.shop.getLocation().getAddress());
                        JSONObject location = new JSONObject();
                        location.put("lat", cartData.shop.getLocation().getLat());
                        location.put("lng", cartData.shop.getLocation().getLng());

                        expressAreas.put("location", location);
                        express.put("express_areas", expressAreas);
                    }

                    orderBody.put("express", express);

                    // The server receives cart ids rather than product details, one per item in
                    // order.
                    JSONArray cartIds = new JSONArray();
                    for (int i = 0; i < cartData.items.size(); i++) {
                        cartIds.put(cartData.items.get(i).getCartId());
                    }
                    orderBody.put("org_id", cartData.getAddress().getOrgId());
                    orderBody.put("shop_id", cartData.getAddress().getShopId());
                    orderBody.put("order_type", cartData.getOrderStatus());
                    orderBody.put("cart_ids", cartIds);
                    // In the org.json API a null value removes the key, so with no coupon chosen
                    // user_coupon_id is simply absent.
                    orderBody.put("user_coupon_id", userCouponId);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                HttpRequests.json().url(AppConfig.orderAddUrl).jsonBody(orderBody).execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject content) {
                        try {
                            // A missing "Data" object throws and is caught below, so the screen
                            // stays open and no result is set.
                            JSONObject jsonObject = content.getJSONObject("Data");
                            setResult(RESULT_OK, getIntent());
                            // Status 174 goes to the order list; every other status goes to the
                            // checkout screen with the returned order_no, and the screen then
                            // finishes.
                            if (cartData.orderStatus == 174) {
                                ActivityLauncher.startActivityWithExtra(MallWriteOrderActivity.this, MallOrderListActivity.class, "order_type", 174);
                            } else {
                                ActivityLauncher.startActivityWithExtras(MallWriteOrderActivity.this, CheckoutCounterActivity.class,
                                        "number", jsonObject.optString("order_no"), "order_type", cartData.getOrderStatus());
                            }
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        // An invalid token sends the user to UserActivity, and the order screen
                        // stays open.
                        ActivityLauncher.startActivity(MallWriteOrderActivity.this, UserActivity.class);
                    }
                });
                break;
        }
    }
}
