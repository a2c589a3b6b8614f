/*
 * Shows one mall order and the actions allowed on it. The order comes from the launching Intent
 * under "order", and the "isSettle" extra marks it as settled. initViews binds the views and
 * listeners, then loadOrderDetail fetches the full order and parses it into orderDetail. It fills
 * the header, footer and bottom action bar from the order's getItemCount and getTotalCount values
 * and its delivery status. Bottom-bar clicks arrive in onItemClick by title and open other
 * screens, confirm dialogs or send requests, most of which reload the order or finish with a
 * result. onActivityResult reloads the order after child screens return, or posts a newly chosen
 * delivery address.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter3.OrderGoodsAdapter;
import com.pelvalio.classified.bean2.OrderInfo;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.model.LabeledCount;
import com.pelvalio.classified.widget.common.ItemBottomView;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for the copy and call views, the loading layout's retry, bottom-bar
 * item clicks and the title bar's right image, so each of those events comes back to a method of
 * this class.
 */
public class MallOrderDetailActivity extends BaseActivity implements View.OnClickListener, LoadingLayout.OnRetryListener, ItemBottomView.OnBottomItemClickListener, MainTitleBar.OnTitleIvRightListener {

    /**
     * The title bar's right image is shown or hidden per order type in loadOrderDetail, and
     * clicking it opens the customer-service dialog.
     */
    private MainTitleBar titleBar;
    private ListView listView;
    private LoadingLayout loadingLayout;
    private ItemBottomView bottomBar;

    /**
     * The header is inflated outside the list and attached as a ListView header only on the first
     * successful load.
     */
    private View headerView;
    private ImageView statusIcon;
    private LinearLayout statusLayout;
    private TextView receiverText, phoneText, addressText;
    private LinearLayout callLayout;
    private TextView orderStatusText;

    /**
     * The footer holds order number, times, amounts and the optional rows; it is attached to the
     * list together with the header.
     */
    private View footerView;
    private TextView orderNoText, createTimeText, payTimeText, remarkText;
    /**
     * payAmountText is bound to the total_text view and totalText to total_text_amount, so the
     * names do not match the view ids one for one.
     */
    private TextView statusText, payAmountText, couponText, freightText, totalText, settleAmountText, serviceFeeText;
    private TextView copyOrderNoText;
    /**
     * These rows are shown or hidden on every load from the parsed amounts and fields, so a reload
     * can change which rows appear.
     */
    private LinearLayout payTimeLayout, couponLayout, settleLayout, expressLayout, freightLayout, remarkLayout, serviceFeeLayout;

    /**
     * The footer action area, hidden only for orders whose getItemCount value is 174.
     */
    private LinearLayout actionLayout;

    /**
     * Stays null until the first successful load; that null check decides whether the header and
     * footer still need adding to the list.
     */
    private OrderGoodsAdapter productAdapter;

    /**
     * The order passed in by the caller; its getRemark and getItemCount values are the keys for
     * the detail request and for several action requests.
     */
    private OrderInfo order;
    /**
     * The order as parsed from the server, set only after a successful load; display code and most
     * actions read from it, so they depend on a prior load.
     */
    private OrderInfo orderDetail;
    /**
     * Read from the "isSettle" extra; when true, loadOrderDetail shows the settlement amounts and
     * hides the bottom bar.
     */
    private boolean settled = false;

    /**
     * The order of these calls matters: findViews fills the fields and reads `order` from the
     * Intent, and both setListeners and loadOrderDetail use those fields.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_mall_order_detail);

        findViews();
        setListeners();

        loadOrderDetail();
    }

    /**
     * Retry goes to onRetry, bottom-bar clicks to onItemClick and the title bar's right image to
     * onRightImageClick.
     */
    private void setListeners() {
        copyOrderNoText.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        loadingLayout.setOnRefreshListener(this);
        bottomBar.setOnBottomItemClick(this);
        titleBar.setOnTitleIvRightOnClickListener(this);
    }

    @SuppressLint("")
    final void loadOrderDetail() {
        httpClient.newFormRequest()
                .setUrl(AppConfig.orderDetailUrl)
                .addParam("order_no", order.getRemark())
                .addParam("user_type", String.valueOf(order.getItemCount() == 173 ? 22 : 0))
                .addParam("hasProducts", 1 + "")
                .enqueue(new BaseResponseHandler(MallOrderDetailActivity.this) {
                    @Override
                    public void onRequest(String msg, boolean success) {
                        super.onRequest(msg, success);
                        // The loading view stays up until onComplete hides it.
                        loadingLayout.showLoading();
                    }

                    @Override
                    public void onData(JSONObject data) {
                        List<LabeledCount> bottomList = new ArrayList<>();
                        try {
                            // A missing or malformed "Data" object throws, which shows the error
                            // view and returns before any view is changed.
                            orderDetail = ResponseParser.parseOrder(data.getJSONObject("Data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingLayout.showError();
                            return;
                        }
                        // The header status line starts as the order number; a delivery label may
                        // be appended below, or a settled order replaces it with the tracking
                        // number.
                        orderStatusText.setText(orderDetail.getOrderNo());
                        // For every order type except 173, delivery-based actions go into
                        // bottomList before the type-specific entries added in the switch below.
                        if (orderDetail.getItemCount() != 173) {
                            // An entry is added only when the shop's website is neither null nor
                            // empty.
                            if (orderDetail.getShop().getWebsite() != null && !"".equals(orderDetail.getShop().getWebsite())) {
                                bottomList.add(new LabeledCount(R.color.product_num_color, R.drawable.shape_bottom_item, ""));
                            }
                            // Delivery status 0 adds an entry only when the delivery is also
                            // available.
                            if (orderDetail.getDelivery().isAvailable() && orderDetail.getDelivery().getStatus() == 0) {
                                bottomList.add(new LabeledCount(R.color.appType, R.drawable.shape_bottom_item, ""));
                            }
                            // Both bounds are exclusive, so statuses 1 through 8 add this entry;
                            // for example, 5 adds it and 9 does not.
                            if (orderDetail.getDelivery().getStatus() > 0 && orderDetail.getDelivery().getStatus() < 9) {
                                bottomList.add(new LabeledCount(R.color.appType, R.drawable.shape_bottom_item, ""));
                            }
                            // Only status 10 adds this entry. Status 9, and status 0 with no
                            // available delivery, add no delivery entry at all.
                            if (orderDetail.getDelivery().getStatus() == 10) {
                                bottomList.add(new LabeledCount(R.color.appType, R.drawable.shape_bottom_item, ""));
                            }
                        }
                        // The service-fee row shows only for a positive getFinalAmount; zero or a
                        // negative value hides it.
                        if (orderDetail.getFinalAmount() > 0) {
                            serviceFeeLayout.setVisibility(View.VISIBLE);
                            serviceFeeText.setText("" + StringUtils.formatMoney(orderDetail.getFinalAmount()));
                        } else {
                            serviceFeeLayout.setVisibility(View.GONE);
                        }
                        // Any positive delivery status appends its label in parentheses, so an
                        // order number "A" with label "L" reads "A(L)".
                        if (orderDetail.getDelivery().getStatus() > 0) {
                            orderStatusText.append("(" + orderDetail.getDelivery().getLabel() + ")");
                        }
                        // header state and bottom actions depend on order type and order status
                        switch (orderDetail.getItemCount()) {
                            // Order types not matched by this switch leave the status icon,
                            // background and title image as the layout defines them.
                            case 172:

                                // The title bar's right image is hidden for types 172, 173 and
                                // 174; only type 137 shows it.
                                titleBar.setTitle_iv_rightVisibility(View.GONE);

                                // getTotalCount values not listed here leave the icon, background
                                // and status text unchanged and add no entries.
                                switch (orderDetail.getTotalCount()) {
                                    // This state adds two entries to the bottom bar.
                                    case 1:
                                        statusIcon.setImageResource(R.drawable.app_xiadan);
                                        statusLayout.setBackgroundResource(R.drawable.mall_orange_bg);
                                        statusText.setText(R.string.has_submitted);
                                        bottomList.add(new LabeledCount(R.color.appType, R.drawable.shape_bottom_item, ""));
                                        bottomList.add(new LabeledCount(R.color.appType, R.drawable.shape_bottom_item, ""));
                                        break;
                                    // Values 8 and 9 share the yellow refund styling.
                                    case 8:
                                    case 9:
                                        statusLayout.setBackgroundResource(R.drawable.mall_yellow_bg);
                                        statusIcon.setImageResource(R.drawable.refund_info_icon);
                                        bottomList.add(new LabeledCount(R.color.product_num_color, R.drawable.shape_bottom_item, ""));
                                        statusText.setText(R.string.has_submitted);
                                        break;
                                    case 10:
                                        statusIcon.setImageResource(R.drawable.shenpi_chenggong);
                                        statusLayout.setBackgroundResource(R.drawable.mall_green_bg);
                                        statusText.setText(R.string.order_complete);
                                        break;
                                }
                                break;
                            // No branch for type 173 sets statusText, so that text keeps whatever
                            // it held before.
                            case 173:

                                titleBar.setTitle_iv_rightVisibility(View.GONE);

                                switch (orderDetail.getTotalCount()) {
                                    case 4:
                                        statusIcon.setImageResource(R.drawable.app_xiadan);
                                        statusLayout.setBackgroundResource(R.drawable.mall_orange_bg);
                                        bottomList.add(new LabeledCount(R.color.appType, R.drawable.shape_bottom_item, ""));
                                        bottomList.add(new LabeledCount(R.color.appType, R.drawable.shape_bottom_item, ""));
                                        break;
                                    case 10:
                                        statusIcon.setImageResource(R.drawable.shenpi_chenggong);
                                        statusLayout.setBackgroundResource(R.drawable.mall_green_bg);
                                        break;
                                }
                                break;
                            // Type 174 also hides the footer action area, whatever its
                            // getTotalCount value.
                            case 174:

                                titleBar.setTitle_iv_rightVisibility(View.GONE);

                                actionLayout.setVisibility(View.GONE);

                                switch (orderDetail.getTotalCount()) {
                                    // Only state 5 adds an entry here, styled with white text on
                                    // the shape_bottom_item_app background.
                                    case 5:
                                        statusIcon.setImageResource(R.drawable.wuliu_paisong);
                                        statusLayout.setBackgroundResource(R.drawable.mall_green_bg);
                                        bottomList.add(new LabeledCount(R.color.white, R.drawable.shape_bottom_item_app, ""));
                                        break;
                                    case 4:
                                        statusIcon.setImageResource(R.drawable.wuliu_paisong);
                                        statusLayout.setBackgroundResource(R.drawable.mall_green_bg);
                                        break;
                                    case 8:
                                    case 9:
                                        statusLayout.setBackgroundResource(R.drawable.mall_yellow_bg);
                                        statusIcon.setImageResource(R.drawable.refund_info_icon);
                                        break;
                                    case 10:
                                        statusIcon.setImageResource(R.drawable.shenpi_chenggong);
                                        statusLayout.setBackgroundResource(R.drawable.mall_green_bg);
                                        break;
                                }
                                break;
                            // The coupon row hidden here is shown again further down when
                            // getGoodsAmount is positive, because that later check runs after this
                            // switch.
                            case 137:

                                titleBar.setTitle_iv_rightVisibility(View.VISIBLE);

                                couponLayout.setVisibility(View.GONE);
                                expressLayout.setVisibility(View.GONE);
                                switch (orderDetail.getTotalCount()) {
                                    case 1:
                                        statusIcon.setImageResource(R.drawable.app_xiadan);
                                        statusLayout.setBackgroundResource(R.drawable.mall_orange_bg);
                                        statusText.setText(R.string.has_submitted);
                                        bottomList.add(new LabeledCount(R.color.appType, R.drawable.shape_bottom_item, ""));
                                        bottomList.add(new LabeledCount(R.color.white, R.drawable.shape_bottom_item_app, ""));
                                        break;
                                    case 4:
                                        statusIcon.setImageResource(R.drawable.wuliu_paisong);
                                        statusLayout.setBackgroundResource(R.drawable.mall_orange_bg);
                                        statusText.setText(R.string.order_complete);
                                        bottomList.add(new LabeledCount(R.color.white, R.drawable.shape_bottom_item_app, ""));
                                        break;
                                    case 5:
                                        statusLayout.setBackgroundResource(R.drawable.mall_orange_bg);
                                        statusIcon.setImageResource(R.drawable.wuliu_paisong);
                                        statusText.setText(R.string.order_complete);
                                        bottomList.add(new LabeledCount(R.color.product_num_color, R.drawable.shape_bottom_item, ""));
                                        break;
                                    case 6:
                                        statusIcon.setImageResource(R.drawable.wuliu_paisong);
                                        statusLayout.setBackgroundResource(R.drawable.mall_orange_bg);
                                        statusText.setText(R.string.order_complete);
                                        break;
                                    case 10:
                                        statusIcon.setImageResource(R.drawable.shenpi_chenggong);
                                        statusLayout.setBackgroundResource(R.drawable.mall_green_bg);
                                        statusText.setText(R.string.order_complete);
                                        // Completed orders of this type get an entry only while
                                        // the delivery status is 0.
                                        if (orderDetail.getDelivery().getStatus() == 0)
                                            bottomList.add(new LabeledCount(R.color.product_num_color, R.drawable.shape_bottom_item, ""));
                                        break;
                                    case 8:
                                    case 9:
                                        statusLayout.setBackgroundResource(R.drawable.mall_yellow_bg);
                                        statusIcon.setImageResource(R.drawable.refund_info_icon);
                                        bottomList.add(new LabeledCount(R.color.product_num_color, R.drawable.shape_bottom_item, ""));
                                        statusText.setText(R.string.has_submitted);
                                        break;
                                }
                                break;
                        }

                        // A settled order overrides the type-based header. It replaces the status
                        // line with the tracking number, which drops any appended delivery label,
                        // and hides the bottom bar.
                        if (settled) {
                            statusIcon.setImageResource(R.drawable.app_xiadan);
                            orderStatusText.setText(orderDetail.getTrackingNo());
                            statusText.setText(R.string.refund_success);
                            settleLayout.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.GONE);

                            settleAmountText.setText("" + StringUtils.formatMoney(orderDetail.getPayAmount()));
                            // The refund amount is divided by 100 before formatting, so a value of
                            // 12345 is passed as 123.45. The unsettled branch below formats
                            // getPayAmount without scaling.
                            payAmountText.setText("" + StringUtils.formatMoney((orderDetail.getRefundAmount() / 100D)));
                            // Pay status 10 gives a green background; every other value gives
                            // orange.
                            if (orderDetail.getPayStatus() == 10) {
                                statusLayout.setBackgroundResource(R.drawable.mall_green_bg);
                            } else {
                                statusLayout.setBackgroundResource(R.drawable.mall_orange_bg);
                            }
                        } else {
                            settleLayout.setVisibility(View.GONE);
                            payAmountText.setText("" + StringUtils.formatMoney(orderDetail.getPayAmount()));
                        }

                        totalText.setText("" + StringUtils.formatMoney(orderDetail.getDiscountAmount()));
                        orderNoText.setText(orderDetail.getRemark());
                        createTimeText.setText(TimeUtils.format(orderDetail.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));
                        // remark stays null for delivery types other than 1, 2, 6 and 9, and the
                        // row is then shown with no text.
                        String remark = null;
                        if (orderDetail.getDeliveryType() == 0) {
                            remarkLayout.setVisibility(View.GONE);
                        } else {
                            remarkLayout.setVisibility(View.VISIBLE);
                            switch (orderDetail.getDeliveryType()) {
                                case 1:
                                    remark = "";
                                    break;
                                case 2:
                                    remark = "";
                                    break;
                                case 6:
                                    remark = "";
                                    break;
                                case 9:
                                    remark = "";
                                    break;
                            }
                            remarkText.setText(remark);
                        }

                        // An expire time of zero hides the pay-time row; any other value is
                        // formatted with the same pattern as the creation time.
                        if (orderDetail.getExpireTime() == 0) {
                            payTimeLayout.setVisibility(View.GONE);
                        } else {
                            payTimeLayout.setVisibility(View.VISIBLE);
                            payTimeText.setText(TimeUtils.format(orderDetail.getExpireTime(), "yyyy-MM-dd HH:mm:ss"));
                        }

                        // The header's receiver, phone and address lines are filled from the
                        // shop's getShopLogo, getContact and getRegion values.
                        receiverText.setText(orderDetail.getShop().getShopLogo());
                        phoneText.setText(orderDetail.getShop().getContact());
                        addressText.setText(orderDetail.getShop().getRegion());
                        if (orderDetail.getGoodsAmount() > 0) {
                            couponLayout.setVisibility(View.VISIBLE);
                            couponText.setText("" + StringUtils.formatMoney(orderDetail.getGoodsAmount()));
                        } else {
                            couponLayout.setVisibility(View.GONE);
                        }
                        if (orderDetail.getFreight() > 0) {
                            freightLayout.setVisibility(View.VISIBLE);
                            freightText.setText("" + StringUtils.formatMoney(orderDetail.getFreight()));
                        } else {
                            freightLayout.setVisibility(View.GONE);
                        }
                        // On the first successful load the header and footer are added, and only
                        // then is the adapter set, so they are attached once. Later loads only
                        // swap the items. The settled flag and order type are passed in only at
                        // construction, so reloads do not update them.
                        if (productAdapter == null) {
                            listView.addHeaderView(headerView);
                            listView.addFooterView(footerView);
                            productAdapter = new OrderGoodsAdapter(MallOrderDetailActivity.this, orderDetail.getItems(), orderDetail.getAddress().getLocation(),
                                    0, 0.0, 0.0, settled, orderDetail.getItemCount());
                            listView.setAdapter(productAdapter);
                        } else {
                            productAdapter.setItems(orderDetail.getItems());
                            productAdapter.notifyDataSetChanged();
                        }

                        // An empty list hides the bottom bar. Otherwise the entries are handed to
                        // the bar with this activity as the click listener.
                        if (bottomList.size() != 0) {
                            bottomBar.setItems(bottomList, MallOrderDetailActivity.this);
                        } else {
                            bottomBar.setVisibility(View.GONE);
                        }
                        loadingLayout.hideNullLayout();

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingLayout.hideLoading();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // Transport failures show the error view, whose retry calls onRetry;
                        // API-level errors below show the empty view instead.
                        super.onError(errorCode, msg);
                        loadingLayout.showError();
                    }

                    @Override
                    public void onApiError(JSONObject response, String msg) {
                        super.onApiError(response, msg);
                        loadingLayout.showNullView();
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(MallOrderDetailActivity.this, UserActivity.class);
                        finish();
                    }
                });
    }

    /**
     * Header and footer are inflated with no parent, so their child views can be looked up before
     * they are attached to the list.
     */
    public void findViews() {
        titleBar = findViewById(R.id.title_bar);
        listView = findViewById(R.id.list_view);
        loadingLayout = findViewById(R.id.loading_layout);
        bottomBar = findViewById(R.id.bottom_bar);

        headerView = View.inflate(this, R.layout.header_mall_order_detail, null);
        statusLayout = headerView.findViewById(R.id.status_layout);
        statusIcon = headerView.findViewById(R.id.status_icon);
        TextView headerTitleText = headerView.findViewById(R.id.header_title_text);
        orderStatusText = headerView.findViewById(R.id.order_status_text);
        receiverText = headerView.findViewById(R.id.receiver_text);
        phoneText = headerView.findViewById(R.id.phone_text);
        callLayout = headerView.findViewById(R.id.call_layout);
        addressText = headerView.findViewById(R.id.address_text);

        footerView = View.inflate(this, R.layout.footer_mall_order_detail, null);
        orderNoText = footerView.findViewById(R.id.order_no_text);
        createTimeText = footerView.findViewById(R.id.create_time_text);
        remarkText = footerView.findViewById(R.id.remark_text);
        payTimeLayout = footerView.findViewById(R.id.pay_time_layout);
        payTimeText = footerView.findViewById(R.id.pay_time_text);
        expressLayout = footerView.findViewById(R.id.express_layout);
        TextView footerTitleText = footerView.findViewById(R.id.footer_title_text);
        payAmountText = footerView.findViewById(R.id.total_text);
        couponText = footerView.findViewById(R.id.coupon_text);
        freightText = footerView.findViewById(R.id.freight_text);
        totalText = footerView.findViewById(R.id.total_text_amount);
        copyOrderNoText = footerView.findViewById(R.id.copy_order_no_text);
        statusText = footerView.findViewById(R.id.status_text);
        settleAmountText = footerView.findViewById(R.id.settle_amount_text);
        actionLayout = footerView.findViewById(R.id.actionLayout);

        serviceFeeLayout = footerView.findViewById(R.id.service_fee_layout);
        serviceFeeText = footerView.findViewById(R.id.service_fee_text);

        couponLayout = footerView.findViewById(R.id.coupon_layout);
        freightLayout = footerView.findViewById(R.id.freight_layout);
        remarkLayout = footerView.findViewById(R.id.remark_layout);
        settleLayout = footerView.findViewById(R.id.settle_layout);

        // The caller must pass "order": loadOrderDetail reads it right away, and a missing extra
        // leaves it null.
        order = (OrderInfo) getIntent().getSerializableExtra("order");
        // Defaults to false when the extra is absent.
        settled = getIntent().getBooleanExtra("isSettle", false);

    }

    @Override
    @SuppressLint("")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null == data) {
            return;
        }

        switch (requestCode) {
            case 0: {
                //收货地址 选择成功 返回
                final ShopInfo address = (ShopInfo) data.getSerializableExtra("mall_address");
                JSONObject body = new JSONObject();
                JSONObject express = new JSONObject();
                try {
                    express.put("express_contact", address.getShopLogo());
                    express.put("express_mobile", address.getContact());
                    JSONObject express_areas = new JSONObject();
                    express_areas.put("province", address.getLocation().getProvince().getProvinceId());
                    express_areas.put("city", address.getLocation().getCity().getCityId());
                    express_areas.put("addr", address.getLocation().getAddress());

                    JSONObject location = new JSONObject();
                    location.put("lat", address.getLocation().getLat());
                    location.put("lng", address.getLocation().getLng());
                    express_areas.put("location", location);

                    express.put("express_areas", express_areas);
                    body.put("express", express);

                    body.put("order_no", order.getRemark());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // On success the header is updated from the chosen address instead of being
                // reloaded. The name and formatted phone are separated by two ideographic spaces.
                httpClient.newJsonRequest()
                        .setUrl(AppConfig.mallUpdateExpressUrl)
                        .setBody(body)
                        .enqueue(new BaseResponseHandler(MallOrderDetailActivity.this) {
                            @Override
                            public void onData(JSONObject data) {
                                ToastUtil.showToast(MallOrderDetailActivity.this, "", 1500);

                                receiverText.setText(address.getShopLogo() + "\u3000\u3000" + StringUtils.formatPhone((address.getContact())));
                                addressText.setText("" + address.getLocation().getAddress());
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(MallOrderDetailActivity.this, UserActivity.class);
                            }
                        });

            }
            break;
            // Returning from the refund screen reloads the order and sets RESULT_OK with the
            // original Intent for the caller.
            case 3:
                //申请退款   成功返回
                loadOrderDetail();
                setResult(RESULT_OK, (getIntent()));

                break;

            // Returning from the express-number screen, for both upload and update, reloads the
            // order.
            case 1: {
                //上传快递单号  成功返回继续
                loadOrderDetail();

            }
            break;

            // Any other request code that returns data also reloads the order.
            default:
                loadOrderDetail();
                break;

        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_order_no_text: {
                NetworkUtils.copyToClipboard(MallOrderDetailActivity.this, orderNoText.getText().toString());
                ToastUtil.showToast(this, "", 1500);
            }
            break;
            case R.id.call_layout: {
                DialogUtils.showLoginGatedDialog(this, dialogBuilder, true, orderDetail.getShop().getContact(), "是否拨打电话", null);
            }
            break;
        }
    }

    /**
     * Builds a new dialog builder instead of reusing the shared dialogBuilder, and passes an empty
     * number with false as the third argument.
     */
    @Override
    public void onRightImageClick() {//客服电话
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
        DialogUtils.showLoginGatedDialog(this, builder, false, "", "是否拨打人工客服电话", null);
    }

    @Override
    public void onRetry() {
        loadOrderDetail();
    }

    @Override
    public void onItemClick(String title) {
        switch (title) {
            // Opens the checkout with the order's getRemark and getItemCount values, then finishes
            // with RESULT_CANCELED.
            case "继续收款": {
                ActivityLauncher.startActivityWithExtras(this, CheckoutCounterActivity.class,
                        "number", orderDetail.getRemark(), "order_type", orderDetail.getItemCount());
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
            break;
            // After confirmation, posts the delivered state using the passed-in order's keys, with
            // the same user_type rule as loadOrderDetail. The callback receives this activity
            // twice.
            case "完成配送": {
                final ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                builder.setPosition("main");

                builder.setContentView(DialogUtils.createMessageView(this, "请确认商品已经送达客户指定地点，请勿提前点击，以免影响贵店信誉", null, null, null));
                builder.setDividerHidden(true);
                builder.setCancelTextColor(ContextCompat.getColor(this, R.color.appType));
                builder.setConfirmTextColor(ContextCompat.getColor(this, R.color.text_color3));
                builder.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        httpClient.newJsonRequest()
                                .setUrl(AppConfig.sendGoodsOrderUrl)
                                .addParam("order_no", order.getRemark())
                                .addParam("user_type", String.valueOf(order.getItemCount() == 173 ? 22 : 0))
                                .enqueue(new OrderCompleteCallback(MallOrderDetailActivity.this, MallOrderDetailActivity.this));
                    }
                });
                builder.create().show();
            }
            break;
            // Upload and update open the same screen, differing only in the "type" extra. Request
            // code 1 makes the return reload the order.
            case "上传快递单号": {
                ActivityLauncher.startActivityForResultWithExtras(this, UploadExpressNoActivity.class,
                        "order_no", orderDetail.getRemark(), "type", "upload", 1);
            }
            break;
            // Opens the tracking screen without waiting for a result, so returning does not
            // reload.
            case "查看物流": {
                ActivityLauncher.startActivityWithExtra(this, ExpressDetailActivity.class,
                        "order_no", orderDetail.getRemark());
            }
            break;
            case "更新快递单号": {
                ActivityLauncher.startActivityForResultWithExtras(this, UploadExpressNoActivity.class,
                        "order_no", orderDetail.getRemark(), "type", "update", 1);
            }
            break;
            case "检测报告": {
                ActivityLauncher.startActivityWithExtra(this, InspectReportActivity.class, "order_no", orderDetail.getRemark());
            }
            break;
            // Nothing happens unless the delivery is available. Type 131 opens the refund form
            // with the whole orderDetail under request code 3. Other types confirm first, then
            // post order_no, then reload and toast on success.
            case "退款": {
                if (orderDetail.getDelivery().isAvailable()) {
                    if (orderDetail.getItemCount() == 131) {
                        ActivityLauncher.startActivityForResultWithExtra(this, ApplyRefundActivity.class, "mall_refund", orderDetail, 3);
                    } else {
                        final ChoiceDialog.Builder builder = this.dialogBuilder;
                        builder.setPosition("main");
                        builder.setContentView(DialogUtils.createMessageView(this,
                                "", null, null, null));
                        builder.setDividerHidden(true);
                        builder.setConfirmListener(new ConfirmListener() {
                            @Override
                            public void onConfirm() {

                                JSONObject body = new JSONObject();
                                try {
                                    body.put("order_no", orderDetail.getRemark());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                httpClient.newJsonRequest()
                                        .setUrl(AppConfig.orderRefundApplyUrl)
                                        .setBody(body)
                                        .enqueue(new BaseResponseHandler(MallOrderDetailActivity.this) {
                                            @Override
                                            public void onData(JSONObject data) {
                                                loadOrderDetail();
                                                ToastUtil.showToast(MallOrderDetailActivity.this, "", 1500);
                                            }

                                            @Override
                                            public void onInvalidToken() {
                                                ActivityLauncher.startActivity(MallOrderDetailActivity.this, UserActivity.class);
                                            }
                                        });
                            }
                        });
                        builder.create().show();
                    }
                }

            }
            break;
            // Both refund states open the refund history under request code 3, so returning
            // reloads the order and sets RESULT_OK.
            case "退款中":
            case "退款成功": {
                ActivityLauncher.startActivityForResultWithExtra(this, RefundHistoryListActivity.class, "mall_refund", orderDetail, 3);
            }
            break;
            // On successful deletion, finishes with RESULT_OK so the caller can refresh.
            case "删除订单": {
                ChoiceDialog.Builder builder = this.dialogBuilder;
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(this,
                        "", null, null, null));
                builder.setDividerHidden(true);
                builder.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        httpClient.newJsonRequest()
                                .setUrl(AppConfig.deleteOrderUrl)
                                .addParam("order_no", order.getRemark())
                                .enqueue(new BaseResponseHandler(MallOrderDetailActivity.this) {
                                    @Override
                                    public void onData(JSONObject data) {
                                        ToastUtil.showToast(MallOrderDetailActivity.this, "", 1500);
                                        setResult(RESULT_OK, getIntent());
                                        finish();
                                    }

                                    @Override
                                    public void onInvalidToken() {
                                        ActivityLauncher.startActivity(MallOrderDetailActivity.this, UserActivity.class);
                                    }
                                });
                    }
                });
                builder.create().show();
            }
            break;

            // Type 173, read from orderDetail, posts to the refund-apply endpoint with order_no
            // and a user_type taken from the passed-in order. Other types call the close-order
            // endpoint with only order_no.
            case "取消订单": {
                if (orderDetail.getItemCount() == 173) {
                    ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                    builder.setPosition("main");
                    builder.setContentView(DialogUtils.createMessageView(this,
                            "取消订单后，客户支付的货款将原路退回，该笔订单的佣金会被取消",
                            null, null, null));
                    builder.setCancelTextColor(ContextCompat.getColor(this, R.color.appType));
                    builder.setConfirmTextColor(ContextCompat.getColor(this, R.color.text_color3));
                    builder.setDividerHidden(true);
                    builder.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            JSONObject body = new JSONObject();
                            try {
                                body.put("order_no", order.getRemark());
                                body.put("user_type", String.valueOf(order.getItemCount() == 173 ? 22 : 0));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            httpClient.newJsonRequest()
                                    .setUrl(AppConfig.orderRefundApplyUrl)
                                    .setBody(body)
                                    .enqueue(new CancelOrderLoginCallback(MallOrderDetailActivity.this, MallOrderDetailActivity.this));
                        }
                    });
                    builder.create().show();
                } else {
                    final ChoiceDialog.Builder builder = this.dialogBuilder;
                    builder.setPosition("main");
                    builder.setContentView(DialogUtils.createMessageView(this,
                            "", null, null, null));
                    builder.setDividerHidden(true);
                    builder.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            httpClient.newJsonRequest()
                                    .setUrl(AppConfig.closeOrderUrl)
                                    .addParam("order_no", order.getRemark())
                                    .enqueue(new CancelOrderCallback(MallOrderDetailActivity.this, MallOrderDetailActivity.this));

                        }
                    });
                    builder.create().show();
                }
            }
            break;
            // Behaves the same as the continue-collecting case: opens checkout and finishes with
            // RESULT_CANCELED.
            case "立即支付": {

                ActivityLauncher.startActivityWithExtras(this, CheckoutCounterActivity.class,
                        "number", orderDetail.getRemark(), "order_type", orderDetail.getItemCount());
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
            break;
            // After confirmation, posts the order's getRemark value, taken from orderDetail rather
            // than `order`, to the confirm endpoint.
            case "确认签收": {
                final ChoiceDialog.Builder builder = this.dialogBuilder;
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(this, "是否确认签收", null, null, null));
                builder.setDividerHidden(true);
                builder.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        httpClient.newJsonRequest()
                                .setUrl(AppConfig.confirmOrderUrl)
                                .addParam("order_no", orderDetail.getRemark())
                                .enqueue(new ReceiptConfirmCallback(MallOrderDetailActivity.this, MallOrderDetailActivity.this));
                    }
                });
                builder.create().show();
            }
            break;
        }

    }


}
