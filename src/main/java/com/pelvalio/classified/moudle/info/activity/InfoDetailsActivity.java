/*
 * Shows the details of one classified listing whose kind (sale, buy, pigtrade or recruit) and id
 * come in the launch intent, and lets the viewer or the publisher act on it. bindViews finds the
 * views and picks the detail and list endpoints for the kind. loadDetail fetches the listing into
 * info, bindDetail fills the list header from it, and a second request loads up to six related
 * listings of the same province and category beneath it. Clicks go through onClick by view id.
 * Owner actions (delete, take down, edit, republish, points refresh) post form requests and report
 * back through setResult codes. Visitor actions call, chat, report, favorite or share.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter2.MyPublishAdapter;
import com.pelvalio.classified.adapter2.ProductCityListAdapter;
import com.pelvalio.classified.adapter2.ProductListAdapter2;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.listener.TrackedClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.message.ui.activity.MessageChatActivity;
import com.pelvalio.classified.moudle.other.activity.ReportActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.service.activity.ServiceListActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumePersonInfoEditActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.banner.Banner;
import com.pelvalio.classified.plugin.banner.BannerHelper;
import com.pelvalio.classified.plugin.banner.listener.PositionListener;
import com.pelvalio.classified.plugin.video.view.VideoPlayActivity;
import com.pelvalio.classified.baidumap.MapHelper;
import com.pelvalio.classified.share.qq.QqShareHelper;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.CallHistoryDao;
import com.pelvalio.classified.database.ChatUtils;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.ShareDialog;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import com.pelvalio.classified.listener.CountResponseCallback;

/**
 * One instance handles the title bar icons, the banner, the list rows, the loading retry and every
 * view click. Each listener is registered against this object in setupListeners, bindDetail or
 * BannerHelper. Lint's check that the activity is declared in a manifest is suppressed.
 */
@SuppressLint("Registered")
public class InfoDetailsActivity extends BaseActivity implements PositionListener, View.OnClickListener, LoadingLayout.OnRetryListener, MainTitleBar.OnTitleIvRightListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, MainTitleBar.OnTitleIvLeftListener {

    /**
     * Hosts the inflated header and footer as extra rows, with related listings between them.
     */
    private ListView listView;
    /**
     * Switches between the loading, empty and error states. Its retry button calls onRetry.
     */
    private LoadingLayout loadingLayout;
    /**
     * Its click listener is set only in bindDetail, so calling is unavailable until a detail
     * response has been bound.
     */
    private RelativeLayout callLayout;

    /**
     * Hidden while loading and on errors. It is made visible only when the related-list request
     * succeeds.
     */
    private LinearLayout contentLayout;
    private View chatDivider;
    /**
     * Bottom action bars. hideSections hides every one, and then at most one is shown by
     * showSectionByType or setOwnerState.
     */
    private LinearLayout buySection, saleSection, tradeSection, ownerSection, recruitSection;
    /**
     * Owner buttons. Per the ids in bindViews and the cases in onClick, deleteLayout and
     * removeLayout delete, editLayout edits, offShelfLayout takes the listing down and
     * refreshLayout opens the points dialog.
     */
    private LinearLayout deleteLayout, removeLayout, editLayout, offShelfLayout, refreshLayout;
    private TextView typeText;

    /**
     * Inflated without a parent in bindViews. It becomes a list row only when showRelatedList
     * first creates an adapter, so its views can be filled before then but are not on screen yet.
     */
    private View headerView;
    private View footerView;

    private TextView priceText;

    /**
     * A tap on a page reaches onPositionSelected, and a page change reaches onPageSelected.
     */
    private Banner imageBanner;

    /**
     * Shows the current page number over the album count, e.g. "2/5".
     */
    private TextView pageIndicator;

    private RelativeLayout bannerContainer;

    private TextView titleText;
    private TextView unitText;
    private TextView dateText;
    private TextView viewCountText;
    private TextView regionText;

    private LinearLayout locationLayout;
    private TextView locationText;
    private TextView phoneText;
    private LinearLayout descLayout;
    private LinearLayout salePhoneLayout;
    private TextView ownerText;
    private TextView descTabText;

    /**
     * Shown only to the publisher of a top-placed listing, with the top end time.
     */
    TextView topTimeText;
    private TextView deleteText;
    private TextView publishText;

    /**
     * Null until the first successful detail response, and replaced on every reload. Most click
     * handlers read it without a null check.
     */
    ItemDetail info;
    private ImageView reportImage;

    private LinearLayout tradeLayout, contactLayout, headCountLayout, weightLayout;
    private TextView salePhoneText, contactText, createTimeText, addressText, sellerText;
    private TextView detailTabText, headCountText, weightText;

    MainTitleBar titleBar;

    private LinearLayout listLayout;
    /**
     * Row i of this list is list view position i + 1, because the header takes position 0.
     */
    private List<ItemDetail> relatedList;
    /**
     * Only the adapter matching detailType is ever created. A non-null adapter means the header
     * and footer have already been added to listView.
     */
    private ProductListAdapter2 saleAdapter;
    private ProductCityListAdapter buyAdapter;
    private MyPublishAdapter pigTradeAdapter;

    /**
     * These five fields are set once from the intent in bindViews and stay fixed for the life of
     * the screen.
     */
    private String detailUrl;
    private String listUrl;
    private String detailId;
    private String detailType;
    private String pageTitle;

    /**
     * Applies the layout differences between listing kinds and registers listeners. Kinds other
     * than sale, buy and pigtrade leave the header sections as inflated. The views must already be
     * found, so this runs after bindViews.
     */
    private void setupListeners() {
        // detailType is non-null here because bindViews already passed it through requireNonNull.
        switch (detailType) {
            case "sale":
            case "buy":
                descLayout.setVisibility(View.VISIBLE);
                tradeLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                descTabText.setText("详情介绍");
                detailTabText.setText("详细信息");
                regionText.setVisibility(View.VISIBLE);
                break;

            // Pig trade listings hide the free description block, show the trade block and tint
            // the type tag green.
            case "pigtrade":
                descLayout.setVisibility(View.GONE);
                tradeLayout.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.VISIBLE);
                descTabText.setText("交易描述");
                detailTabText.setText("交易详情");
                typeText.setTextColor(ContextCompat.getColor(this, R.color.green));
                typeText.setBackgroundColor(Color.parseColor("#FFE0F4EC"));
                regionText.setVisibility(View.GONE);
                break;
        }

        // pageTitle was chosen from detailType in bindViews.
        titleBar.setTitleText(pageTitle);
        titleBar.setOnTitleIvRightOnClickListener(this);
        titleBar.setOnTitleIvLeftOnClickListener(this);

        // Row taps arrive at onItemClick through this wrapper.
        listView.setOnItemClickListener(new SafeItemClickListener(this));

        // The loading layout's retry reaches onRetry.
        loadingLayout.setOnRefreshListener(this);

        // All of these buttons route to onClick, which branches on the view id.
        addressLayout.setOnClickListener(new SafeClickListener(this));
        reportImage.setOnClickListener(new SafeClickListener(this));
        removeLayout.setOnClickListener(new SafeClickListener(this));
        editLayout.setOnClickListener(new SafeClickListener(this));
        offShelfLayout.setOnClickListener(new SafeClickListener(this));
        refreshLayout.setOnClickListener(new SafeClickListener(this));
        chatLayout.setOnClickListener(new SafeClickListener(this));
        deleteText.setOnClickListener(new SafeClickListener(this));
        publishText.setOnClickListener(new SafeClickListener(this));
        deleteLayout.setOnClickListener(new SafeClickListener(this));

        // banner height is 3/4 of the screen width
        ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
        // The multiplication runs before the integer division, so a 1080 px wide screen gives 1080
        // * 3 = 3240, then 3240 / 4 = 810 px, without losing a fraction early.
        params.height = ToastUtil.getScreenWidth(this) * 3 / 4;
        bannerContainer.setLayoutParams(params);
        // The banner reports taps and page changes back to this activity.
        imageBanner.setPositionListener(this);
        imageBanner.setOnPageChangeListener(this);
    }

    private TextView priceUnitText;

    /**
     * Shown by setOwnerState only when the listing allows chat. It opens MessageChatActivity
     * through onClick.
     */
    private RelativeLayout chatLayout;

    /**
     * Opens the map for the listing's location through onClick.
     */
    private LinearLayout addressLayout;

    @Override
    public void initViews() {
        // The layout must be set before bindViews looks up its views.
        setContentView(R.layout.info_detail_view);
        // The order matters. bindViews reads the intent and sets detailUrl, listUrl and
        // detailType. loadDetail needs detailUrl, and setupListeners switches on detailType and
        // uses views found in bindViews. loadDetail returns before its response arrives, so
        // setupListeners still runs before any data is bound.
        bindViews();
        loadDetail(true);
        setupListeners();
    }

    /**
     * Looks up views in two trees. Views from the activity layout use findViewById on the
     * activity, while header views use headerView.findViewById because the header is not yet
     * attached. It then reads the intent to choose endpoints, the title and the tracking event for
     * the listing kind.
     */
    public void bindViews() {
        titleBar = (MainTitleBar) findViewById(R.id.detail_title_bar);
        listView = (ListView) findViewById(R.id.lv_list);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_view);
        chatDivider = findViewById(R.id.chat_divider);
        saleSection = (LinearLayout) findViewById(R.id.section_sale);
        ownerSection = (LinearLayout) findViewById(R.id.detail_owner_bar);
        recruitSection = (LinearLayout) findViewById(R.id.section_apply);
        buySection = (LinearLayout) findViewById(R.id.section_detail_buy);
        deleteLayout = (LinearLayout) findViewById(R.id.btn_delete);
        tradeSection = (LinearLayout) findViewById(R.id.section_detail_pig);
        removeLayout = (LinearLayout) findViewById(R.id.section_pig_trade_owner_unshelve);
        editLayout = (LinearLayout) findViewById(R.id.section_pig_trade_owner);
        offShelfLayout = (LinearLayout) findViewById(R.id.section_list_sale_edit);
        refreshLayout = (LinearLayout) findViewById(R.id.section_detail_supply_edit);
        // No listener is set here. bindDetail attaches a TrackedClickListener once clickEvent is
        // final.
        callLayout = findViewById(R.id.layout_call);
        chatLayout = findViewById(R.id.detail_chat);
        deleteText = (TextView) findViewById(R.id.detail_delete_text);
        publishText = (TextView) findViewById(R.id.detail_publish);
        tradeSection = (LinearLayout) findViewById(R.id.section_detail_pig);
        // Both the header and footer are inflated with a null root, so they are detached until
        // showRelatedList adds them to listView.
        headerView = LayoutInflater.from(this).inflate(R.layout.info_detail_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.info_detail_footer, null);
        // 置顶标签
        topTimeText = (TextView) headerView.findViewById(R.id.info_detail_top_time);
        reportImage = (ImageView) headerView.findViewById(R.id.detail_report_image);
        addressLayout = (LinearLayout) headerView.findViewById(R.id.section_detail_address);
        addressText = headerView.findViewById(R.id.item_address);
        // 上侧图片轮播控件
        imageBanner = (Banner) headerView.findViewById(R.id.ad_banner);
        pageIndicator = (TextView) headerView.findViewById(R.id.tv_page_indicator);
        // 图片轮播控件外层布局
        bannerContainer = (RelativeLayout) headerView.findViewById(R.id.detail_images_container_view);
        // 详情标题
        titleText = (TextView) headerView.findViewById(R.id.detail_title);
        typeText = (TextView) headerView.findViewById(R.id.info_detail_type);
        // 单价
        priceText = (TextView) headerView.findViewById(R.id.detail_price);
        unitText = (TextView) headerView.findViewById(R.id.detail_unit);
        // 详情页发布时间
        dateText = (TextView) headerView.findViewById(R.id.detail_time);
        // 浏览次数
        viewCountText = (TextView) headerView.findViewById(R.id.detail_hits);
        descLayout = (LinearLayout) headerView.findViewById(R.id.detail_desc);
        locationLayout = (LinearLayout) headerView.findViewById(R.id.detail_phone);
        regionText = (TextView) headerView.findViewById(R.id.detail_region);
        // 公司 / 个人
        ownerText = (TextView) headerView.findViewById(R.id.detail_owner);
        phoneText = (TextView) headerView.findViewById(R.id.detail_phone_number);
        priceUnitText = (TextView) headerView.findViewById(R.id.detail_price_unit);
        tradeLayout = (LinearLayout) headerView.findViewById(R.id.layout_pig_detail_tradetype);
        // 头数
        headCountLayout = (LinearLayout) headerView.findViewById(R.id.layout_pig_weight);
        // 重量
        weightLayout = (LinearLayout) headerView.findViewById(R.id.layout_pig_trade_price_capacity);
        contactLayout = (LinearLayout) headerView.findViewById(R.id.layout_pig_seller);
        salePhoneLayout = (LinearLayout) headerView.findViewById(R.id.layout_pig_sale_telephone);
        locationText = (TextView) headerView.findViewById(R.id.pig_trade_type);
        sellerText = (TextView) headerView.findViewById(R.id.info_detail_company);
        // 头数数字
        headCountText = (TextView) headerView.findViewById(R.id.pig_head_count_text);
        // 重量数字
        weightText = (TextView) headerView.findViewById(R.id.pig_weight_text);
        salePhoneText = (TextView) headerView.findViewById(R.id.pig_telephone_text);
        contactText = (TextView) headerView.findViewById(R.id.pig_seller_text);
        descTabText = (TextView) headerView.findViewById(R.id.tag_desc_header);
        detailTabText = (TextView) headerView.findViewById(R.id.tag_list_header);
        createTimeText = (TextView) headerView.findViewById(R.id.pub_mobile_sell_time);
        listLayout = (LinearLayout) headerView.findViewById(R.id.info_detail_list_layout);

        // onItemClick relaunches this screen with the same two extra keys to move to a related
        // listing.
        detailId = getIntent().getStringExtra("detail_id");
        detailType = getIntent().getStringExtra("detail_type");
        // A missing detail_type throws NullPointerException here. An unknown value matches no
        // case, so detailUrl, listUrl, pageTitle and clickEvent keep their null defaults.
        switch (Objects.requireNonNull(detailType)) {
            case "sale":
                detailUrl = AppConfig.saleDetailUrl;
                listUrl = AppConfig.saleProductPageUrl;
                pageTitle = "供应信息";
                // clickEvent is the event name handed to TrackedClickListener for the call button.
                clickEvent = "sale_mobile_click";
                break;

            case "buy":
                detailUrl = AppConfig.buyDetailUrl;
                listUrl = AppConfig.buyPageUrl;
                pageTitle = "求购信息";
                clickEvent = "buy_mobile_click";
                break;

            // No clickEvent is set for pig trade here. bindDetail picks the pig sale or pig buy
            // event from the listing's subtype.
            case "pigtrade":
                detailUrl = AppConfig.pigTradeDetailUrl;
                listUrl = AppConfig.pigTradePageUrl;
                pageTitle = "生猪交易";
                break;

            case "recruit":
                detailUrl = AppConfig.recruitDetailUrl;
                listUrl = AppConfig.recruitPageUrl;
                pageTitle = "招聘信息";
                clickEvent = "recruit_mobile_click";
                break;
        }
    }

    /**
     * Overwritten in bindDetail whenever the listing has a subtype. Read only when the call button
     * listener is built at the end of bindDetail.
     */
    private String clickEvent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            switch (requestCode) {
                case 0:
                    loadDetail(false);
                    break;
                case 4:
                    if (data == null) {
                        return;
                    }
                    loadDetail(false);
                    // Result 1001 is set only on this path. The original intent is handed back to
                    // the screen that opened this one.
                    setResult(1001, getIntent());
                    break;
                case 101:
                    if (data == null) {
                        return;
                    }
                    loadDetail(false);
                    // Result 1003 marks a completed edit. Delete uses 1002, take-down uses 1004
                    // and the points refresh uses RESULT_OK.
                    setResult(1003, getIntent());
                    break;
                default:
                    QqShareHelper.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_call: // 电话咨询
                // Reached through the TrackedClickListener attached in bindDetail. After the
                // dialog reports a result, one call-history entry is written for this listing.
                DialogUtils.showLoginGatedDialog(this, dialogBuilder, true, info.getPhone(), "是否拨打电话", new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // Reuses ItemDetail fields as a record. avatar holds the listing id,
                        // sellerName the shown title, description the page title, createdAt the
                        // current time and nameEn the phone number.
                        CallHistoryDao h = new CallHistoryDao(InfoDetailsActivity.this);
                        ItemDetail item = new ItemDetail();
                        item.setAvatar(detailId);
                        item.setSellerName(titleText.getText().toString());
                        item.setDescription(pageTitle);
                        item.setCreatedAt(System.currentTimeMillis());
                        item.setNameEn(info.getPhone());
                        // Removing by detailId before adding keeps a single history entry per
                        // listing, carrying the latest call time.
                        h.remove(detailId);
                        h.add(item);
                    }
                });
                break;

            case R.id.detail_report_image:
                // An empty token means no signed-in user. Login uses request code 0, which reloads
                // the detail on return.
                if (!userSession.getToken().equals("")) {
                    ActivityLauncher.startActivityWithExtra(this, ReportActivity.class, "report_info", info);
                } else {
                    ActivityLauncher.startActivityForResult(this, UserActivity.class, 0);
                }
                break;

            case R.id.section_detail_address:
                // The location object carries the listing title into MapHelper. This mutates the
                // object inside info.
                info.getLocation().setInfo(info.getTitle());
                MapHelper.showMap(this, info.getLocation());
                break;

            case R.id.btn_delete: // 删除
            case R.id.detail_delete_text: // 删除
            case R.id.section_pig_trade_owner_unshelve: // 删除
                // Uses the shared dialogBuilder from the base activity rather than a new one.
                // Position, content, divider and confirm listener are all set again before
                // create().
                ChoiceDialog.Builder builder = dialogBuilder;
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(
                        this,
                        "确定删除本信息吗？",
                        null,
                        null,
                        null
                ));
                builder.setDividerHidden(true);
                builder.setConfirmListener(new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // The delete request sends the business type and id. The progress dialog
                        // shows from onRequest until onComplete, whatever the outcome.
                        RequestBuilder request = httpClient.form();
                        request.url(AppConfig.userPublishDeleteUrl);
                        FormRequest r = (FormRequest) request;
                        r.param("biztype", detailType);
                        r.param("id", detailId);
                        r.execute(new BaseResponseHandler(InfoDetailsActivity.this) {

                            @Override
                            public void onRequest(String requestUrl, boolean isCache) {
                                super.onRequest(requestUrl, isCache);
                                progressDialog.show();
                            }

                            @Override
                            public void onData(JSONObject data) {
                                ToastUtil.show(InfoDetailsActivity.this, "已删除", 1500L);
                                // Result 1002 tells the opening screen the listing is gone, and
                                // finish closes this now-stale screen.
                                setResult(1002, getIntent());
                                finish();
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onInvalidToken() {
                                // An expired token sends the user to log in. The delete is not
                                // retried afterwards.
                                ActivityLauncher.startActivity(InfoDetailsActivity.this, UserActivity.class);
                            }
                        });
                    }
                });
                builder.create().show();
                break;

            case R.id.section_pig_trade_owner: // 编辑
                // The edit screen reads the business type from pubType. Request code 101 leads to
                // a reload and result 1003 when it returns with data.
                info.setPubType(detailType);
                ActivityLauncher.startActivityForResultWithExtra(this, PublishInfoActivity.class, "pub_data", info, 101);
                break;

            case R.id.section_list_sale_edit: // 下架
                // Reuses the shared builder again, so the delete dialog's listener is replaced by
                // this one.
                builder = dialogBuilder;
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(
                        this,
                        "确定下架本信息吗？",
                        null,
                        null,
                        null
                ));
                builder.setDividerHidden(true);
                builder.setConfirmListener(new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        RequestBuilder request = httpClient.form();
                        request.url(AppConfig.userPublishFinishUrl);
                        FormRequest r = (FormRequest) request;
                        r.param("biztype", detailType);
                        r.param("id", detailId);
                        r.execute(new BaseResponseHandler(InfoDetailsActivity.this) {

                            @Override
                            public void onRequest(String requestUrl, boolean isCache) {
                                super.onRequest(requestUrl, isCache);
                                progressDialog.show();
                            }

                            @Override
                            public void onData(JSONObject data) {
                                // After a take-down the favorite and share icons and the top label
                                // are hidden.
                                titleBar.setTitle_iv_leftVisibility(View.GONE);
                                titleBar.setTitle_iv_rightVisibility(View.GONE);
                                topTimeText.setVisibility(View.GONE);
                                // Passes 1 so showSectionByType shows only recruitSection.
                                showSectionByType(1, info.getTop());
                                // Result 1004 marks a take-down. The screen stays open, unlike
                                // after delete.
                                setResult(1004, getIntent());
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(InfoDetailsActivity.this, UserActivity.class);
                            }
                        });
                    }
                });
                builder.create().show();
                break;

            case R.id.detail_chat: // 聊聊
                // Logging in first uses request code 4. A return with data reloads the detail and
                // sets result 1001.
                if (!userSession.isLogin()) {
                    ActivityLauncher.startActivityForResult(this, UserActivity.class, 4);
                } else {
                    // The chat box flag is set on the shared info object before it is passed as
                    // the chat_data extra.
                    info.getChatBox().setFlag(true);
                    ActivityLauncher.startActivityWithExtras(this, MessageChatActivity.class, "chat_data", info, "type", detailType);
                }
                break;

            case R.id.detail_publish: // 重新发布
                // 进行判断，是否有发布权益，有则进行发布，无则进行购买
                if (info != null) {
                    RequestBuilder request = httpClient.form();
                    request.url(AppConfig.servicePackTotalQuantityUrl);
                    FormRequest r = (FormRequest) request;
                    r.param("category", "51");
                    r.param("subcate", "14");
                    r.execute(new BaseResponseHandler(this) {
                        @Override
                        public void onData(JSONObject data) {
                            int qty;
                            try {
                                // A missing or non-numeric Data field is treated as 0, so the
                                // purchase dialog is shown instead.
                                qty = data.getInt("Data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                qty = 0;
                            }
                            if (qty > 0) {
                                // A fresh builder is used here, so the shared dialogBuilder keeps
                                // its own settings.
                                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(InfoDetailsActivity.this);
                                builder.setPosition("main");
                                builder.setContentView(DialogUtils.createMessageView(
                                        InfoDetailsActivity.this,
                                        null,
                                        Html.fromHtml("当前剩余发布点数<font color='#FF0000'>" + qty + "</font><br>是否要使用发布服务"),
                                        null,
                                        null
                                ));
                                builder.setDividerHidden(true);
                                builder.setConfirmListener(() -> {
                                    RequestBuilder reshelfRequest = httpClient.form();
                                    reshelfRequest.url(AppConfig.userPublishReshelfUrl);
                                    FormRequest reshelfParams = (FormRequest) reshelfRequest;
                                    // The republish request takes the type and id from info's own
                                    // fields, not from the intent values used by delete and
                                    // take-down. CountResponseCallback handles the response.
                                    reshelfParams.param("biztype", info.getBizType());
                                    reshelfParams.param("id", info.getInfoId());
                                    reshelfParams.execute(new CountResponseCallback(this, InfoDetailsActivity.this));
                                });
                                builder.create().show();
                            } else {
                                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(InfoDetailsActivity.this);
                                builder.setPosition("main");
                                builder.setContentView(DialogUtils.createMessageView(
                                        InfoDetailsActivity.this,
                                        "您剩余的发布点数不足\n请先购买",
                                        null,
                                        "去购买",
                                        "取消"
                                ));
                                builder.setConfirmTextColor(ContextCompat.getColor(InfoDetailsActivity.this, R.color.green));
                                builder.setCancelTextColor(ContextCompat.getColor(InfoDetailsActivity.this, R.color.text_light));
                                builder.setDividerHidden(true);
                                builder.setConfirmListener(new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Opens the service list filtered to subcategory 14, the
                                        // same value sent in the quantity request.
                                        ActivityLauncher.startActivityWithExtra(InfoDetailsActivity.this, ServiceListActivity.class, "subcate", Integer.valueOf(14));
                                    }
                                });
                                builder.create().show();
                            }
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivity(InfoDetailsActivity.this, UserActivity.class);
                        }
                    });
                }
                break;

            case R.id.section_detail_supply_edit:
                // Delegates the points dialog and its request to DialogUtils, passing category 51
                // and this listing. On a result it reloads without the loading view and reports
                // RESULT_OK.
                DialogUtils.showPointsDialog(this, "51", detailType, detailId, httpClient, progressDialog, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        loadDetail(false);
                        setResult(RESULT_OK, getIntent());
                    }
                });
                break;

            case R.id.layout_job_apply: // 投简历
                // 若有简历信息投简历
                // 若没有则新建简历，然后跳转到页面
                if (userSession.getToken().equals("")) {
                    ActivityLauncher.startActivityForResult(this, UserActivity.class, 0);
                } else {
                    RequestBuilder request = httpClient.form();
                    request.url(AppConfig.resumeHomeDataUrl);
                    ((FormRequest) request).execute(new BaseResponseHandler(this) {
                        @Override
                        public void onRequest(String requestUrl, boolean isCache) {
                            super.onRequest(requestUrl, isCache);
                            progressDialog.show();
                        }

                        @Override
                        public void onData(JSONObject data) {
                            // An empty parsed resume list sends the user to create a resume.
                            // Otherwise a picker is shown for applying to detailId.
                            List<Listing> list = ResponseParser.parseResumeList(data, null).getList();
                            if (list.size() == 0) {
                                // 新建简历
                                ActivityLauncher.startActivity(InfoDetailsActivity.this, ResumePersonInfoEditActivity.class);
                            } else {
                                // 弹框选择简历
                                DialogUtils.showResumePicker(InfoDetailsActivity.this, dialogBuilder, alertBuilder, httpClient, list, detailId, null);
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivity(InfoDetailsActivity.this, UserActivity.class);
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ItemDetail item = relatedList.get(position - 1);
            if (item != null) {
                // The related item's avatar field carries its id and orderId carries its kind.
                // Finishing afterwards keeps only one detail screen on the back stack.
                ActivityLauncher.startActivityWithExtras(this, InfoDetailsActivity.class, "detail_id", item.getAvatar(), "detail_type", item.getOrderId());
                finish();
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPageSelected(int position) {
        if (position > info.getAlbums().size()) {
            position = 1;
        }

        if (position == 0) {
            position = info.getAlbums().size();
        }
        pageIndicator.setText(position + "/" + info.getAlbums().size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored wx_share flag triggers one points submission. Removing the flag and committing
        // right away stops the next resume from submitting again.
        if (prefs.getBoolean("wx_share", false)) {
            submitSharePoints();
            prefsEditor.remove("wx_share");
            prefsEditor.commit();
        }
    }

    @Override
    public void onRightImageClick() {
        if (info != null) {
            ShareDialog shareDialog = new ShareDialog(this, new PluginResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    submitSharePoints();
                }
            });
            shareDialog.setShareInfo(info);
            shareDialog.show();
        }
    }

    @Override
    public void onLeftImageClick() {
        // if not login, redirect to 用户页面
        if (userSession.getToken().equals("")) {
            ActivityLauncher.startActivityForResult(this, UserActivity.class, 0);
        } else {
            // Both add and remove send the same body: the business type and the listing id under
            // rid.
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("biztype", detailType);
                jsonParams.put("rid", detailId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // cancel favorite
            if (info.isFavorite()) {
                RequestBuilder request = httpClient.json();
                request.url(AppConfig.favoriteRemoveUrl);
                JsonRequest r = (JsonRequest) request;
                r.json(jsonParams);
                r.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {
                        // status_favourite marks a listing that is not saved and status_owner one
                        // that is saved, matching the choice made in bindDetail.
                        titleBar.setTitle_left_image(R.drawable.status_favourite);
                        info.setFavorite(false);
                        ToastUtil.show(InfoDetailsActivity.this, "已取消", 1000L);
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(InfoDetailsActivity.this, UserActivity.class);
                    }
                });
            } else {

                // add to favorite
                RequestBuilder request = httpClient.json();
                request.url(AppConfig.favoriteAddUrl);
                JsonRequest r = (JsonRequest) request;
                r.json(jsonParams);
                r.execute(new BaseResponseHandler(InfoDetailsActivity.this) {
                    @Override
                    public void onData(JSONObject data) {
                        info.setFavorite(true);
                        ToastUtil.show(InfoDetailsActivity.this, "已收藏", 1000L);
                        titleBar.setTitle_left_image(R.drawable.status_owner);
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(InfoDetailsActivity.this, UserActivity.class);
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Shows one bottom section for the publisher. bindDetail passes the listing's reply count and
     * top flag, while a take-down passes 1. Values 0 and 11 show the sale section, and edit is
     * hidden when isOwner is true; 1 shows recruit, 10 shows buy, 12 shows sale without take-down
     * or refresh. Any other value leaves all sections hidden. For example, 11 with isOwner true
     * shows saleSection with editLayout gone.
     */
    public void showSectionByType(int chatCnt, boolean isOwner) {
        hideSections();
        switch (chatCnt) {
            case 0:
            case 11:
                saleSection.setVisibility(View.VISIBLE);
                if (isOwner) {
                    editLayout.setVisibility(View.GONE);
                } else {
                    editLayout.setVisibility(View.VISIBLE);
                }
                break;

            case 1:
                recruitSection.setVisibility(View.VISIBLE);
                break;

            case 10:
                buySection.setVisibility(View.VISIBLE);
                break;

            case 12:
                saleSection.setVisibility(View.VISIBLE);
                // The other cases never set these two buttons back to visible.
                offShelfLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fetches the listing and then its related list. showLoading is true on the first load and on
     * retry; reloads after returning from other screens keep the current content visible. uid
     * comes from the stored loginId, or 0 when none is stored.
     */
    private void loadDetail(boolean showLoading) {
        RequestBuilder request = httpClient.form();
        request.url(detailUrl);
        FormRequest r = (FormRequest) request;
        r.param("id", detailId);
        r.param("vcollect", "1");
        r.param("uid", String.valueOf(prefs.getInt("loginId", 0)));
        r.execute(new BaseResponseHandler(this) {
            @Override
            public void onApiError(JSONObject obj, String errMsg) {
                super.onApiError(obj, errMsg);
                // An API error shows the empty view and hides the favorite and share icons, which
                // need a listing.
                loadingLayout.showNullView();
                titleBar.setTitle_iv_rightVisibility(View.GONE);
                titleBar.setTitle_iv_leftVisibility(View.GONE);
            }

            @Override
            public void onData(JSONObject data) {
                // A null parse result is handled as a listing that no longer exists. The related
                // list is not requested then.
                info = ResponseParser.parseItemDetail(data);

                if (info == null) {
                    titleBar.setTitle_iv_leftVisibility(View.GONE);
                    titleBar.setTitle_iv_rightVisibility(View.GONE);

                    loadingLayout.showNullView();
                    contentLayout.setVisibility(View.GONE);
                    return;
                }

                // The header is filled before the related list arrives. It stays hidden until that
                // request succeeds.
                bindDetail();

                // load related list
                relatedList = new ArrayList<ItemDetail>();

                RequestBuilder listRequest = httpClient.form();
                listRequest.url(listUrl);
                FormRequest listParams = (FormRequest) listRequest;
                // Asks for page 1 with 6 items in the listing's province, category and subtype.
                // The current listing may be among them and is removed in showRelatedList.
                listParams.param("province", info.getLocation().getProvince().getProvinceId());
                listParams.param("category", info.getCategory());
                listParams.param("subcate", "0");
                listParams.param("subcate", "0");
                listParams.param("page", "1");
                listParams.param("pageSize", "6");
                listParams.param("subtype", info.getSubtype());
                listParams.execute(new BaseResponseHandler(InfoDetailsActivity.this) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The loading spinner is hidden only once this second request finishes,
                        // whether it succeeds or fails.
                        loadingLayout.hideLoading();
                    }

                    @Override
                    public void onData(JSONObject data) {
                        loadingLayout.hideNullLayout();
                        // Content becomes visible only here. If the related list fails, onError
                        // hides it even though the header was already bound.
                        contentLayout.setVisibility(View.VISIBLE);
                        showRelatedList(data);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        titleBar.setTitle_iv_rightVisibility(View.GONE);
                        titleBar.setTitle_iv_leftVisibility(View.GONE);

                        loadingLayout.showError();
                        contentLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onInvalidToken() {

                    }
                });
            }

            @Override
            public void onRequest(String requestUrl, boolean isCache) {
                super.onRequest(requestUrl, isCache);

                // With showLoading false, the old content stays on screen while the new data
                // loads.
                if (showLoading) {
                    loadingLayout.showLoading();
                    contentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                titleBar.setTitle_iv_rightVisibility(View.GONE);
                titleBar.setTitle_iv_leftVisibility(View.GONE);

                loadingLayout.showError();
                contentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(InfoDetailsActivity.this, UserActivity.class);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void bindDetail() {

        // Reply counts 0 and 11 are the values that also map to the sale section in
        // showSectionByType. Only then are the favorite and share icons shown.
        if (info.getReplyCount() == 11 || info.getReplyCount() == 0) {
            titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
            titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
        } else {
            titleBar.setTitle_iv_leftVisibility(View.GONE);
            titleBar.setTitle_iv_rightVisibility(View.GONE);
        }
        addressText.setText(info.getLocation().getAddress());
        titleText.setText(info.getTitle());
        switch (detailType) {
            case "sale":
                // A whole price such as 25.0 has 25.0 % 1 == 0 and prints as "25". A price of 25.5
                // prints as "25.5". A price of 0 shows the fixed text label and hides the unit.
                if (info.getPrice() != 0) {
                    if (info.getPrice() % 1 == 0) {
                        priceText.setText((int) info.getPrice() + "");
                    } else {
                        priceText.setText(info.getPrice() + "");
                    }
                    unitText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setText("面议");
                    unitText.setVisibility(View.GONE);
                }
                typeText.setText("供应");
                break;
            case "buy":
                priceText.setText("");
                unitText.setVisibility(View.GONE);
                typeText.setText("求购");
                break;
            case "pigtrade":
                unitText.setVisibility(View.GONE);
                if (info.getPrice() != 0) {
                    if (info.getPrice() % 1 == 0) {
                        priceText.setText((int) info.getPrice() + "");
                    } else {
                        priceText.setText(info.getPrice() + "");
                    }
                    // The unit text has any "元/" removed and is shown after a red 元 and a slash.
                    // For example, "元/kg" becomes red 元 followed by "/kg". A null or empty unit
                    // hides the unit view.
                    if ((info.getPriceUnit() != null) && !(info.getPriceUnit().equals(""))) {
                        priceUnitText.setVisibility(View.VISIBLE);
                        priceUnitText.setText(Html.fromHtml(
                                "<font color='#e45d3c'>" + "元" + "</font>" + "/" + info.getPriceUnit().replace("元/", "")));
                    } else {
                        priceUnitText.setVisibility(View.GONE);
                    }
                } else {
                    priceText.setText("面议");
                }
                break;
        }

        // addTime is converted to display text by TimeUtils.toDateText.
        dateText.setText(TimeUtils.toDateText(info.getAddTime()));
        viewCountText.setText("浏览" + info.getClickCount() + "次");

        regionText.setText(info.getCategoryTitle() + "-" + info.getSubcateTitle());

        // locationLayout, found by the detail_phone id, shows the contact. It is hidden when the
        // contact is an empty string.
        if (info.getContact().equals("")) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
            phoneText.setText(info.getContact());
        }

        // An empty or "0" poster type shows the fixed personal label. A null title goes to the
        // else branch and is passed straight to setText.
        if (info.getPosterTypeTitle() != null && (info.getPosterTypeTitle().equals("") || info.getPosterTypeTitle().equals("0"))) {
            ownerText.setText("个人");
        } else {
            ownerText.setText(info.getPosterTypeTitle());
        }

        locationText.setText(info.getCategoryTitle() + "-" + info.getSubcateTitle());
        // 判断头数
        if (info.getQuantity() == 0) {
            headCountLayout.setVisibility(View.GONE);
        } else {
            headCountLayout.setVisibility(View.VISIBLE);
            headCountText.setText(info.getQuantity() + "头");
        }
        // 判断重量
        if (info.getWeight() == 0) {
            weightLayout.setVisibility(View.GONE);
        } else {
            weightLayout.setVisibility(View.VISIBLE);
            weightText.setText(info.getWeight() + "kg");
        }

        // Any non-empty subtype replaces the clickEvent chosen in bindViews. "sale" picks the pig
        // sale event and the supply label, and every other value picks the pig buy event and the
        // wanted label.
        if (info.getSubtype() != null && !"".equals(info.getSubtype())) {
            if (info.getSubtype().equals("sale")) {
                // contactLayout shows the can-sale time in salePhoneText. It is hidden when that
                // time is empty.
                if (!info.getCansaleTime().equals("")) {
                    contactLayout.setVisibility(View.VISIBLE);
                    salePhoneText.setText(info.getCansaleTime());
                } else {
                    contactLayout.setVisibility(View.GONE);
                }
                clickEvent = "pigsale_mobile_click";
                typeText.setText("供应");
            } else {
                contactLayout.setVisibility(View.GONE);
                clickEvent = "pigbuy_mobile_click";
                typeText.setText("求购");
            }

            // The seller view is hidden for the same empty or "0" poster types that show the
            // personal label above.
            if (info.getPosterTypeTitle() != null && (info.getPosterTypeTitle().equals("") || info.getPosterTypeTitle().equals("0"))) {
                sellerText.setVisibility(View.GONE);
            } else {
                sellerText.setVisibility(View.VISIBLE);
                sellerText.setText(info.getPosterTypeTitle());
            }
        }

        if (info.getContact().equals("")) {
            salePhoneLayout.setVisibility(View.GONE);
        } else {
            salePhoneLayout.setVisibility(View.VISIBLE);
            contactText.setText(info.getContact());
        }
        // createTimeText shows the listing content after StringUtils.format.
        createTimeText.setText(StringUtils.format(info.getContent()));

        // the publisher sees the owner actions, others see the contact bar
        if (userSession.getUserId() == info.getChatBox().getF_uid()) {
            showSectionByType(info.getReplyCount(), info.getTop());
            if (info.getTop()) {
                topTimeText.setVisibility(View.VISIBLE);
                // The top end time is formatted as year-month-day hours:minutes:seconds.
                topTimeText.setText("置顶至  " + TimeUtils.format(info.getTopEndTime(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                topTimeText.setVisibility(View.GONE);
            }
        } else {
            setOwnerState(detailType, info.isChat(), info.isChatOnly());
        }
        // 若图片长度为0，不显示上部区域
        if (info.getAlbums().size() == 0) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            if ((detailType.equals("sale")) || (detailType.equals("pigtrade") && info.getSubtype().equals("sale"))) {
                bannerContainer.setVisibility(View.VISIBLE);
                BannerHelper.bind(imageBanner, 0, info.getAlbums(), R.drawable.pig_deatils_default, 5000, true);
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        }

        // Reset to "1/n" on every bind, and even reads "1/0" when the hidden banner has no albums.
        pageIndicator.setText("1/" + info.getAlbums().size());

        // 是否收藏
        if (info.isFavorite()) {
            titleBar.setTitle_left_image(R.drawable.status_owner);
        } else {
            titleBar.setTitle_left_image(R.drawable.status_favourite);
        }
        // add history record
        ChatUtils.recordHistory(this, info.getTitle(), detailId, pageTitle);

        // Attached last so the tracking event reflects the subtype choice made above.
        callLayout.setOnClickListener(new TrackedClickListener(this, this, clickEvent));
    }

    /**
     * Replaces relatedList with parsed results, drops the current listing and shows the matching
     * adapter. The first call for a kind adds the header and footer. Later calls only swap the
     * items.
     */
    private void showRelatedList(JSONObject data) {
        relatedList = ResponseParser.parseInfoList(data, null);
        for (int i = 0; i < relatedList.size(); i++) {
            // An entry whose avatar equals detailId is the listing on screen, so it is removed.
            // For example, 6 results that include it leave 5.
            if (relatedList.get(i).getAvatar().equals(detailId)) {
                relatedList.remove(i);
            }
        }

        switch (detailType) {
            case "sale":
                if (saleAdapter == null) {
                    // The header and footer are added before setAdapter, the order older ListView
                    // versions require. The null-adapter check keeps them from being added twice
                    // on reload.
                    listView.addHeaderView(headerView);
                    listView.addFooterView(footerView);
                    saleAdapter = new ProductListAdapter2(this, relatedList);
                    listView.setAdapter(saleAdapter);
                } else {
                    saleAdapter.setItems(relatedList);
                    saleAdapter.notifyDataSetChanged();
                }
                break;

            case "buy":
                if (buyAdapter == null) {
                    listView.addHeaderView(headerView);
                    listView.addFooterView(footerView);
                    buyAdapter = new ProductCityListAdapter(this, relatedList);
                    listView.setAdapter(buyAdapter);
                } else {
                    buyAdapter.setItems(relatedList);
                    buyAdapter.notifyDataSetChanged();
                }
                break;

            case "pigtrade":
                if (pigTradeAdapter == null) {
                    listView.addHeaderView(headerView);
                    listView.addFooterView(footerView);
                    pigTradeAdapter = new MyPublishAdapter(this, relatedList);
                    listView.setAdapter(pigTradeAdapter);
                } else {
                    pigTradeAdapter.setItems(relatedList);
                    pigTradeAdapter.notifyDataSetChanged();
                }
                break;
        }

        // listLayout sits inside the header and wraps the related list. It is hidden when nothing
        // is left after filtering.
        if (relatedList.size() == 0) {
            listLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPositionSelected(int position) {
        try {
            // The banner position indexes info.getAlbums() directly. An out-of-range position is
            // swallowed below.
            if (!info.getAlbums().get(position).isVideo()) {
                // the image browser gets the list without the video entry
                List<ImageBean> copyList = new ArrayList<ImageBean>(info.getAlbums());
                // The first video entry is removed from the copy, and the index is shifted to
                // match. With albums [video, image A, image B], tapping position 2 (image B) opens
                // the browser on [A, B] at index 1.
                for (int i = 0; i < copyList.size(); i++) {
                    if (copyList.get(i).isVideo()) {
                        copyList.remove(i);
                        position--;
                        break;
                    }
                }
                ImageUtils.openImageBrowser(this, copyList, position);
            } else {
                // The video screen gets the video URL and its cover image from the same album
                // entry.
                ActivityLauncher.startActivityWithExtras(this, VideoPlayActivity.class, "video_path",
                        info.getAlbums().get(position).getVideoUrl(), "video_image", info.getAlbums().get(position).getUploadImage());
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    @Override
    public void onRetry() {
        loadDetail(true);
    }

    /**
     * Reports a share for points only when a token exists. The request runs with a null handler,
     * so its response is not read here.
     */
    private void submitSharePoints() {
        if (!userSession.getToken().equals("")) {
            RequestBuilder request = httpClient.json();
            request.url(AppConfig.userSetPointTaskUrl);
            JsonRequest r = (JsonRequest) request;
            r.param("type", "Point_Share");
            r.execute(null);
        }
    }

    /**
     * Hides all five bottom bars so that the caller can show exactly the one it wants.
     */
    private void hideSections() {
        saleSection.setVisibility(View.GONE);
        ownerSection.setVisibility(View.GONE);
        buySection.setVisibility(View.GONE);
        recruitSection.setVisibility(View.GONE);
        tradeSection.setVisibility(View.GONE);
    }

    /**
     * Shows the visitor contact bar. The chat entry and its divider are shown only when isChat is
     * true, and hidden otherwise.
     */
    public void setOwnerState(String type, boolean isChat, boolean vip) {
        hideSections();
        ownerSection.setVisibility(View.VISIBLE);
        if (isChat) {
            chatDivider.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.VISIBLE);
            return;
        }
        chatDivider.setVisibility(View.GONE);
        chatLayout.setVisibility(View.GONE);
    }
}
