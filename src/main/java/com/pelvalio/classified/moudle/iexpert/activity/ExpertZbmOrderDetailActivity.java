/*
 * Loads one expert order, chosen by the order_no intent extra, and shows its image or video
 * banner, price, order number, status, payment method and payment time. From the order status,
 * loadOrder sets the action button's label together with the request URL, confirm prompt and
 * success toast that onClick later uses, so the button depends on a finished load. Confirming the
 * action posts the order number to that URL, sets the result to OK, and then either closes the
 * screen or reloads. Tapping the banner opens either an image preview that leaves out the video
 * entry or a video player. Scrolling fades in the title bar.
 */
package com.pelvalio.classified.moudle.iexpert.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.course.model.OrderInfo;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.banner.Banner;
import com.pelvalio.classified.plugin.banner.BannerHelper;
import com.pelvalio.classified.plugin.banner.listener.PositionListener;
import com.pelvalio.classified.plugin.video.view.VideoPlayActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 专家订单详情
 */
public class ExpertZbmOrderDetailActivity extends BaseActivity implements PositionListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, LoadingLayout.OnRetryListener {

    private Banner banner;
    private TextView orderNoText;
    private TextView stateText;
    private TextView copyButton;
    private TextView priceText;
    private TextView payTypeText;
    private TextView cancelOrderText;
    private TextView payTimeLayoutText;
    private TextView actionOrderText;
    private TextView pageIndicator;
    private RelativeLayout titleBarLayout;
    private RelativeLayout bannerLayout;
    private LinearLayout payTimeLayout;
    private NestedScrollView scrollView;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    private LoadingLayout loadingLayout;
    private View titleBarView;
    private ImageView backIcon;
    private ImageView backIcon2;
    private TextView titleText;

    /**
     * Request URL for the action button, chosen by loadOrder from the order status to close,
     * confirm or delete the order.
     */
    private String actionCode;
    /**
     * Prompt for the confirmation dialog; set alongside actionCode and resultMessage.
     */
    private String confirmMessage;
    /**
     * Toast text shown once the action request succeeds.
     */
    private String resultMessage;
    /**
     * Last parsed order; the click, banner and page callbacks read it, and it stays null until the
     * first successful load.
     */
    private OrderInfo order;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_expert_order_detail);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        titleBarView = findViewById(2131231983);
        backIcon = (ImageView) findViewById(R.id.backIcon);
        backIcon2 = (ImageView) findViewById(R.id.backIcon2);
        titleText = (TextView) findViewById(R.id.titleText);
        titleBarLayout = (RelativeLayout) findViewById(R.id.titleBarLayout);
        banner = (Banner) findViewById(R.id.banner);
        pageIndicator = (TextView) findViewById(R.id.pageIndicator);
        bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
        priceText = (TextView) findViewById(R.id.priceText);
        orderNoText = (TextView) findViewById(R.id.orderNoText);
        copyButton = (TextView) findViewById(R.id.copyButton);
        payTypeText = (TextView) findViewById(R.id.payTypeText);
        actionOrderText = (TextView) findViewById(R.id.actionOrderText);
        findViewById(2131232248);
        payTimeLayoutText = (TextView) findViewById(R.id.payTimeLayoutText);
        cancelOrderText = (TextView) findViewById(R.id.cancelOrderText);
        findViewById(2131231467);
        payTimeLayout = (LinearLayout) findViewById(R.id.payTimeLayout);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        stateText = (TextView) findViewById(2131232213);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        imageList = new ArrayList<>();
        setupViews();  //初始化

        //加载详情数据
        loadOrder(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent, whatever the request or result code, triggers a reload without the
        // loading overlay; a null intent does nothing.
        if (data == null) return;
        loadOrder(false);
    }

    @SuppressLint("NewApi")
    private void setupViews() {
        ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
        // Banner height is three quarters of the screen width, e.g. 810 for a 1080-pixel-wide
        // screen; the same height sets the title bar's fade distance below.
        int height = ToastUtil.getScreenWidth(this) * 3 / 4;
        layoutParams.height = height;
        bannerLayout.setLayoutParams(layoutParams);
        //初始化轮播图
        banner.setPositionListener(this);
        // Page changes update the numeric indicator through onPageSelected; taps reach
        // onPositionSelected through the position listener.
        banner.setOnPageChangeListener(this);//轮播变化监听

        copyButton.setOnClickListener(new SafeClickListener(this));
        actionOrderText.setOnClickListener(new SafeClickListener(this));
        backIcon.setOnClickListener(new SafeClickListener(this));
        backIcon2.setOnClickListener(new SafeClickListener(this));
        cancelOrderText.setOnClickListener(new SafeClickListener(this));

        // The title bar starts fully transparent and only becomes visible through scrolling.
        titleBarView.setAlpha(0);
        titleBarLayout.setAlpha(0);

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Within the first half of the banner height, alpha is scrollY divided by the full
                // height, so it peaks at 0.5: with height 810, scrollY 200 gives about 0.25 and
                // scrollY 405 gives 0.5.
                if (scrollY <= height/2 && scrollY >=0){
                    float alpha = Float.valueOf((float)scrollY/(float)height);
                    titleBarView.setAlpha(alpha);
                    titleBarLayout.setAlpha(alpha);
                    titleText.setAlpha(alpha);

                    titleBarLayout.invalidate();
                }
                //滚动超过半个高度显示
                if (scrollY>height/2){
                    // Past half the height the bar becomes fully opaque at once, e.g. scrollY 406
                    // with height 810.
                    titleBarView.setAlpha(1f);
                    titleBarLayout.setAlpha(1f);
                    titleText.setAlpha(1f);
                }else {
                    // Resets the title text to 0 after the block above set it, so the text stays
                    // hidden until the halfway point while the bar itself fades in.
                    titleText.setAlpha(0);
                }
            }
        });
        loadingLayout.setOnRefreshListener(this);
    }

    /**
     * 点击事件
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
            case R.id.backIcon2:
                finish();
                break;
            case R.id.copyButton://复制订单号
                NetworkUtils.copyText(this, orderNoText.getText().toString());
                ToastUtil.show(this, "复制成功", 1500L);
                break;
            case R.id.actionOrderText://操作订单
                // The confirmation dialog shows confirmMessage, and the request is only sent once
                // the user confirms.
                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                builder.setPosition("main");
                builder.setContentView(
                        DialogUtils.createMessageView(this, confirmMessage, null, null, null));
                builder.setDividerHidden(true);
                builder.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        JsonRequest request = (JsonRequest) httpClient.jsonRequest();
                        // actionCode is the URL loadOrder picked, so this one handler closes,
                        // confirms or deletes depending on the loaded status.
                        request.url(actionCode);//取消、确认完成或删除订单
                        request.addParam("order_no", order.getOrderNo());
                        request.execute(new BaseResponseHandler(ExpertZbmOrderDetailActivity.this) {
                            @Override
                            public void onData(JSONObject data) {
                                ToastUtil.show(ExpertZbmOrderDetailActivity.this, resultMessage, 1500L);
                                // Sends the launching intent back with RESULT_OK, so the caller's
                                // onActivityResult gets a non-null intent and can refresh.
                                setResult(RESULT_OK, getIntent());
                                // Uses the status from before the action: statuses 8, 9 and 10
                                // took the delete action, so the screen closes; the others reload
                                // to show the new state.
                                switch (order.getStatus()) {
                                    case 8:
                                    case 9:
                                    case 10:
                                        finish();
                                        break;
                                    default:
                                        loadOrder(true);
                                        break;
                                }
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(
                                        ExpertZbmOrderDetailActivity.this, UserActivity.class);
                            }
                        });
                    }
                });
                builder.create().show();
                break;
            case R.id.cancelOrderText://联系客服
                DialogUtils.showLoginGatedDialog(this, new ChoiceDialog.Builder(this), false,
                        "0000-00000000", "是否拨打人工客服电话", null);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPageSelected(int position) {
        // Maps the banner position to a 1-based image index, treating positions past the end as
        // the first and 0 as the last; with 3 images, position 4 shows 1/3, 0 shows 3/3 and 2
        // shows 2/3.
        if (position > order.getImages().size()) {
            position = 1;
        }
        if (position == 0) {
            position = order.getImages().size();
        }
        pageIndicator.setText(position + "/" + order.getImages().size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 加载详情数据
     * 赋值各种数据
     */
    @SuppressLint("SetTextI18n")
    private void loadOrder(final boolean showLoading) {
        FormRequest request = (FormRequest) httpClient.formRequest();
        request.url(AppConfig.expertOrderDetailUrl);
        // The order always comes from the order_no intent extra, so every reload fetches the same
        // order.
        request.addParam("order_no", getIntent().getStringExtra("order_no"));
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onApiError(JSONObject json, String result) {
                super.onApiError(json, result);
                loadingLayout.showNullView();
            }

            @Override
            public void onData(JSONObject data) {
                try {
                    // The order sits under the Data key; a missing key or a parse failure shows
                    // the error view and skips every view update below.
                    order = ResponseParser.parseExpertOrderDetail(data.getJSONObject("Data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingLayout.showError();
                    return;
                }
                // With no images, the banner and content areas are hidden and the empty layout is
                // shown in their place.
                if (order.getImages().size() > 0) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    //加载轮播图
                    BannerHelper.setup(banner, 0,
                            order.getImages(), 2131165724,
                            5000, true);
                    //加载数字指示器
                    pageIndicator.setText("1/" + order.getImages().size());
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.GONE);
                    pageIndicator.setVisibility(View.GONE);
                }
                //赋值基本信息
                priceText.setText("¥" + StringUtils.roundAmount(StringUtils.toAmountString(order.getPrice() / 100.0)));
                orderNoText.setText(order.getOrderNo());

                //操作按钮
                actionOrderText.setVisibility(View.VISIBLE);
                // The button is made visible before the switch, so a button hidden on an earlier
                // load comes back when the new status is one the switch handles.
                switch (order.getStatus()) {
                    // Each handled status sets the label, URL, confirm text and result text
                    // together. Statuses not listed hide the action button. Case 1
                    // does not touch cancelOrderText visibility, so it keeps whatever state it had
                    // before.
                    case 1:
                        actionOrderText.setText("取消订单");
                        cancelOrderText.setText("去支付");
                        actionCode = AppConfig.expertOrderCloseUrl;
                        confirmMessage = "是否取消订单？";
                        resultMessage = "已取消";
                        break;
                    case 4:
                        actionOrderText.setText("取消订单");
                        confirmMessage = "是否取消订单？";
                        resultMessage = "已取消";
                        actionCode = AppConfig.expertOrderCloseUrl;
                        cancelOrderText.setVisibility(View.GONE);
                        actionOrderText.setText("取消订单");
                        break;
                    case 5:
                        actionOrderText.setText("确认完成");
                        cancelOrderText.setVisibility(View.VISIBLE);
                        actionCode = AppConfig.expertOrderConfirmUrl;
                        confirmMessage = "是否确认完成订单？";
                        resultMessage = "已完成";
                        break;
                    case 8:
                    case 9:
                    case 10:
                        // These are delete statuses; after a successful delete, onClick closes the
                        // screen instead of reloading.
                        actionCode = AppConfig.expertOrderDeleteUrl;
                        actionOrderText.setText("删除");
                        confirmMessage = "是否确认删除？";
                        resultMessage = "订单已删除";
                        cancelOrderText.setVisibility(View.GONE);
                        break;
                    default:
                        actionOrderText.setVisibility(View.GONE);
                        break;
                }

                //订单状态
                stateText.setText(order.getStatusText());
                //支付方式
                String payType = null;
                // Code 0 and the switch codes 1, 2, 6 and 9 get labels; any other code leaves
                // payType null when it is set on the view.
                if (order.getPaymentType() == 0) {
                    payType = "在线支付";
                } else {
                    switch (order.getPaymentType()) {
                        case 1:
                            payType = "支付宝";
                            break;
                        case 2:
                            payType = "微信支付";
                            break;
                        case 6:
                            payType = "钱包支付";
                            break;
                        case 9:
                            payType = "线下支付";
                            break;
                    }
                }
                payTypeText.setText(payType);

                // A pay time of 0 or less hides the row; positive values are shown as
                // year-month-day hour:minute.
                if (order.getPayTime() > 0L) {
                    payTimeLayoutText.setText(TimeUtils.format(order.getPayTime(), "yyyy-MM-dd HH:mm"));
                    payTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    payTimeLayout.setVisibility(View.GONE);
                }
                // Hides any empty view that an earlier API error left showing.
                loadingLayout.hideNullLayout();
            }

            @Override
            public void onRequest(String url, boolean hasJson) {
                super.onRequest(url, hasJson);
                // The reload from onActivityResult passes false and skips the overlay; the first
                // load, retries and reloads after an action show it.
                if (showLoading) loadingLayout.showLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
                // Any request failure shows the error view, whose retry action calls onRetry to
                // load again.
                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {
                // Unlike the list screen, this opens the user screen without finishing this one.
                ActivityLauncher.startActivity(
                        ExpertZbmOrderDetailActivity.this, UserActivity.class);
            }
        });
    }

    /**
     * 查看大图或播放视频
     */
    @Override
    public void onPositionSelected(int position) {
        try {
            //是不是视频item
            if (!order.getImages().get(position).isVideo()) {
                //过滤视频页索引
                List<ImageBean> imageBeen = new ArrayList<>(order.getImages());
                // Removes the first video found and lowers position by one, e.g. for [video,
                // image, image] a tap on index 2 previews the two images starting at index 1.
                for (int i = 0; i < imageBeen.size(); i++) {
                    if (imageBeen.get(i).isVideo()) {
                        imageBeen.remove(i);
                        position--;
                        break;
                    }
                }
                ImageUtils.previewImages(this, imageBeen, position);
            } else {
                ActivityLauncher.startActivityWithExtras(this, VideoPlayActivity.class,
                        "video_path", order.getImages().get(position).getVideoUrl(),
                        "video_image", order.getImages().get(position).getUploadImage());
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onRetry() {
        // Retry reloads the same order with the loading overlay.
        loadOrder(true);
    }

}
