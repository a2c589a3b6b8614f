/*
 * Shows one recruitment listing whose id comes from the launching intent's "detail_id" extra, then
 * loads up to six related listings below it in a ListView whose header holds the detail views.
 * initViews must run bindViews, then initListeners, then loadDetail, because the listeners and the
 * request both use views and the id set in bindViews. When the detail arrives, bindData fills the
 * header and compares the session uid with the chat box's f_uid to choose between the visitor's
 * action bar and the owner's status panels. Click handlers send delete, off-shelf, refresh,
 * top-up, apply, favorite and report actions through the shared httpClient and pass outcomes back
 * to the caller with setResult codes. The field recruit stays null until the first successful
 * load, and a reload replaces it.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter2.ProductListAdapter;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.adapter.classified.StringListAdapter;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.listener.TrackedClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.activity.PublishRecruitActivity;
import com.pelvalio.classified.moudle.message.ui.activity.MessageChatActivity;
import com.pelvalio.classified.moudle.other.activity.ReportActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.talent.activity.ResumePersonInfoEditActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.picture.album.adapter.ImageGridAdapter;
import com.pelvalio.classified.plugin.video.view.VideoPlayActivity;
import com.pelvalio.classified.baidumap.MapHelper;
import com.pelvalio.classified.share.qq.QqShareHelper;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.ShareDialog;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.CallHistoryDao;
import com.pelvalio.classified.database.ChatUtils;
import com.pelvalio.classified.widget.common.ExpandableTextHelper;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyGridView;
import com.pelvalio.classified.widget.flowlayout.FlowLayoutManager;
import com.pelvalio.classified.widget.scroll.SpaceItemDecoration;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.callback.ResponseListener;
import com.pelvalio.okhttp.request.GetRequest;
import com.pelvalio.okhttp.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the title-bar, item-click, retry and click interfaces, so it registers
 * itself as the listener for all of its views.
 */
@SuppressLint("Registered")
public class RecruitDetailsActivity extends BaseActivity implements MainTitleBar.OnTitleIvRightListener, MainTitleBar.OnTitleIvLeftListener, AdapterView.OnItemClickListener, LoadingLayout.OnRetryListener, View.OnClickListener {

    /**
     * Holds the welfare tags. bindData configures it once, the first time any welfare data is
     * present.
     */
    private RecyclerView tag_list;
    private TextView sellerNameTV;
    private TextView dateTv;
    private TextView mDate;
    /**
     * Shown only to the owner of a topped listing, with the time the top placement ends. It is
     * hidden again after a successful off-shelf.
     */
    TextView tle_top_tv2;
    private TextView companyTv;
    private TextView contentTV;
    private TextView expand;
    private TextView verifyStatusTv;
    private TextView obligatoryTv;
    private TextView phoneTv;
    private TextView contactTv;
    private TextView tle_name_tv;
    private TextView bc_jy_tv;
    private TextView mSalary;
    private MyGridView gridView;
    private ImageView company_logo, renzheng_tv;
    private LinearLayout companyLayout, site_ll;
    private View xj_tv;
    /**
     * Current detail, parsed in loadDetail's onData. Handlers that run before the first load would
     * see null, so the share, favorite and top-up paths check it first.
     */
    ItemDetail recruit;
    /**
     * Listing id read in bindViews. It is sent as the "id" parameter in every request on this
     * screen, and loadRecommend uses it to drop this listing from the recommendations.
     */
    private String id;
    /**
     * Built in bindViews around contentTV and the expand view with a limit argument of 4. bindData
     * calls setup after each text change.
     */
    private ExpandableTextHelper limitContentHelper;
    private ProductListAdapter recruitAdapter;
    private ImageGridAdapter imageGridAdapter;
    private StringListAdapter stringListAdapter;
    /**
     * Recommended listings backing recruitAdapter. ListView positions are shifted by one because
     * headView sits at position 0.
     */
    private List<ItemDetail> items;
    private MainTitleBar mainTitleBar;
    private ListView mListView;
    private LoadingLayout loadLayout;
    /**
     * Inflated detail layout. It is attached to mListView only on the first loadRecommend call, so
     * before that the detail views exist but are not shown in the list.
     */
    private View headView;
    private ImageView zw_report;
    private View mFootView;
    /**
     * The four status panels and oneButton are alternatives. hideStatusViews hides all of them
     * before showStatus or showOwnerActions shows the right one.
     */
    private LinearLayout two_rl, 发布中, 待完善, 已下架, 已过期, markDetailDelete, oneButton, marketDetailDelete, marketDetailEdit, markDetailOnLine, markDetailRefresh;
    private RelativeLayout phoneRl, markDetailCustomerService, marketDetailApply;
    private View customerservice_devide;
    private TextView marketDetailDeleteTv, marketDetailTopUpTv;
    private LinearLayout listLayout;

    /**
     * Needs every view found by bindViews. A null view here would throw on the first set call.
     */
    private void initListeners() {
        mainTitleBar.setTitleText("招聘信息");
        mainTitleBar.setOnTitleIvRightOnClickListener(this); //分享
        mainTitleBar.setOnTitleIvLeftOnClickListener(this);//收藏
        marketDetailDelete.setOnClickListener(new SafeClickListener(this));
        marketDetailEdit.setOnClickListener(new SafeClickListener(this));
        markDetailOnLine.setOnClickListener(new SafeClickListener(this));
        markDetailRefresh.setOnClickListener(new SafeClickListener(this));
        marketDetailDeleteTv.setOnClickListener(new SafeClickListener(this));
        marketDetailTopUpTv.setOnClickListener(new SafeClickListener(this));
        markDetailDelete.setOnClickListener(new SafeClickListener(this));
        markDetailCustomerService.setOnClickListener(new SafeClickListener(this));
        marketDetailApply.setOnClickListener(new SafeClickListener(this));
        zw_report.setOnClickListener(new SafeClickListener(this)); //举报
        companyLayout.setOnClickListener(new SafeClickListener(this));
        site_ll.setOnClickListener(new SafeClickListener(this));
        // The phone row uses TrackedClickListener with the event name "recruit_mobile_click"
        // instead of the plain SafeClickListener used by the other buttons.
        phoneRl.setOnClickListener(new TrackedClickListener(this, this, "recruit_mobile_click"));
        mListView.setOnItemClickListener(new SafeItemClickListener(this));
        gridView.setOnItemClickListener(new SafeItemClickListener(this));
        // Retry from the loading layout comes back through onRetry, which reloads with the
        // spinner.
        loadLayout.setOnRefreshListener(this);
    }

    /**
     * Creates the grid adapter on the first bind and reuses it afterwards, swapping in the new
     * album list. This lets a silent reload after an edit refresh the images without replacing the
     * adapter.
     */
    private void bindAlbums() {
        if (imageGridAdapter == null) {
            imageGridAdapter = new ImageGridAdapter(this, recruit.getAlbums());
            gridView.setAdapter(imageGridAdapter);
        } else {
            imageGridAdapter.setItems(recruit.getAlbums());
            imageGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the bottom area so that only one panel can be visible after showStatus or
     * showOwnerActions runs.
     */
    private void hideStatusViews() {
        发布中.setVisibility(View.GONE);
        待完善.setVisibility(View.GONE);
        已下架.setVisibility(View.GONE);
        已过期.setVisibility(View.GONE);
        oneButton.setVisibility(View.GONE);
    }

    /**
     * 分享积分
     */
    private void sharePoints() {
        // Sends the share-points request only when a token is present, with type "Point_Share". A
        // null listener means the response is not handled. It is called from the share dialog
        // callback and from onResume when the "wx_share" flag is set.
        if (!userSession.getToken().equals("")) {
            PostRequest postRequest = (PostRequest) httpClient.post();
            postRequest.url(AppConfig.userSetPointTaskUrl);
            postRequest.addParam("type", "Point_Share");
            postRequest.send((ResponseListener) null);
        }
    }

    /**
     * Requires a non-null recruit. It is called only from loadDetail's onData after the parse
     * check, and it runs again on every reload.
     */
    @SuppressLint("SetTextI18n")
    private void bindData() {
        //分享和收藏按钮的隐藏
        if (recruit.getReplyCount() == 11 || recruit.getReplyCount() == 0) {
            mainTitleBar.setTitle_iv_leftVisibility(View.VISIBLE);
            mainTitleBar.setTitle_iv_rightVisibility(View.VISIBLE);
        } else {
            mainTitleBar.setTitle_iv_leftVisibility(View.GONE);
            mainTitleBar.setTitle_iv_rightVisibility(View.GONE);
        }
        sellerNameTV.setText(recruit.getTitle());
        // mSalary shows the location, not the salary, as "province-city", for example a province
        // name, then "-", then a city name.
        mSalary.setText(recruit.getLocation().getProvince().getProvinceName() + "-" + recruit.getLocation().getCity().getCityName());
        StringBuilder builder = new StringBuilder();
        if (!recruit.getEducationTitle().isEmpty() && !recruit.getEducationTitle().equals("不限")) {
            builder.append(recruit.getEducationTitle()).append("　");
        }
        if (!recruit.getWorkYearsTitle().isEmpty() && !recruit.getWorkYearsTitle().equals("不限")) {
            builder.append(recruit.getWorkYearsTitle()).append("　");
        }
        if (recruit.getNum() != 0) {
            builder.append("招").append(recruit.getNum()).append("人").append("　");
        }
        // The "性别/" part is appended only when getGenderId() is not "0".
        if (!recruit.getGenderId().equals("0")) {
            builder.append("性别/").append(recruit.getGenderTitle());
        }
        companyTv.setText(builder);
        dateTv.setText(TimeUtils.format(recruit.getAddTime(), "yyyy-MM-dd"));
        // "面议" is shown only when getSalaryId() is exactly "0". A null value falls through to
        // getSalaryTitle().
        if (recruit.getSalaryId() != null && recruit.getSalaryId().equals("0")) {
            mDate.setText("面议");
        } else {
            mDate.setText(recruit.getSalaryTitle());
        }
        // The tag list is configured only in the first branch. Adding SpaceItemDecoration again on
        // each reload would stack spacing, so later binds only replace the adapter. Vertical
        // scrolling is turned off so the list sits inside the ListView header at its full height.
        if (recruit.getWelfare() != null && recruit.getWelfare().size() != 0) {
            if (stringListAdapter == null) {
                FlowLayoutManager manager = new FlowLayoutManager() {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                stringListAdapter = new StringListAdapter(this, recruit.getWelfare());
                tag_list.setNestedScrollingEnabled(false);
                tag_list.setHasFixedSize(true);
                tag_list.setFocusable(false);
                tag_list.addItemDecoration(new SpaceItemDecoration(ToastUtil.dpToPx(this, 5.0F)));
                tag_list.setLayoutManager(manager);
                tag_list.setAdapter(stringListAdapter);
            } else {
                stringListAdapter = new StringListAdapter(this, recruit.getWelfare());
                tag_list.setAdapter(stringListAdapter);
            }
            tag_list.setVisibility(View.VISIBLE);
        } else {
            tag_list.setVisibility(View.GONE);
        }

        // The same companyId check gates the company-details click in onClick, so the badge and
        // the link appear together.
        if (recruit.getUserInfo().getCompanyId() == 0) {
            renzheng_tv.setVisibility(View.GONE);
        } else {
            renzheng_tv.setVisibility(View.VISIBLE);
        }
        phoneTv.setText(recruit.getUserInfo().getCompanyName());
        contactTv.setText("通讯地址：" + recruit.getLocation().getAddress());
        // Picks the text from whichever titles are set. Years "3年" with education "本科" gives
        // "3年|本科". An education of "" or "0" leaves only the years, and if both are empty the view
        // keeps its previous text.
        if (!"".equals(recruit.getWorkYearsTitle()) && !"".equals(recruit.getEducationTitle()) && !"0".equals(recruit.getEducationTitle())) {
            obligatoryTv.setText(recruit.getWorkYearsTitle() + "|" + recruit.getEducationTitle());
        } else if (!"".equals(recruit.getEducationTitle()) && !"0".equals(recruit.getEducationTitle())) {
            obligatoryTv.setText(recruit.getEducationTitle());
        } else if (!"".equals(recruit.getWorkYearsTitle())) {
            obligatoryTv.setText(recruit.getWorkYearsTitle());
        }
        // The label is written only when the user info has a contact name, but its text comes from
        // recruit.getContact(). With a null name the earlier text stays.
        if (recruit.getUserInfo().getContactName() != null) {
            tle_name_tv.setText("联系人：" + recruit.getContact());
        }
        imageLoader.display(recruit.getUserInfo().getLogo(), company_logo);
        //是否认证
        if (recruit.getUserInfo().getVerifyStatus() == 11) {
            verifyStatusTv.setVisibility(View.VISIBLE);
        } else {
            verifyStatusTv.setVisibility(View.GONE);
        }
        // setup must follow setText so the helper works on the new content when deciding whether
        // to collapse it to the limit.
        contentTV.setText(StringUtils.formatText(recruit.getContent()));
        limitContentHelper.setup();
        // A visitor gets the contact and apply bar. The owner gets the status panel and, for a
        // topped listing, the top end time formatted to the second.
        if (userSession.getUid() != recruit.getChatBox().getF_uid()) {
            showOwnerActions(recruit.isChat());
        } else {
            showStatus(recruit.getReplyCount(), recruit.getTop());
            if (recruit.getTop()) {
                tle_top_tv2.setVisibility(View.VISIBLE);
                tle_top_tv2.setText("置顶至  " + TimeUtils.format(recruit.getTopEndTime(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                tle_top_tv2.setVisibility(View.GONE);
            }
        }
        /*
         * 图片和视频显示
         * 隐藏图片视频的组件
         */
        if (recruit.getAlbums().size() > 0) {
            bc_jy_tv.setVisibility(View.VISIBLE);
            xj_tv.setVisibility(View.VISIBLE);
        } else {
            bc_jy_tv.setVisibility(View.GONE);
            xj_tv.setVisibility(View.GONE);
        }
        bindAlbums();
        // getFavorite() is the favorite flag. onLeftImageClick reads it to choose between add and
        // remove, and updates it on success.
        if (recruit.getFavorite()) {
            mainTitleBar.setTitle_left_image(R.drawable.collection_select);
        } else {
            mainTitleBar.setTitle_left_image(R.drawable.collection);
        }
        // Records a browsing history entry on every successful bind, including silent reloads
        // after edits or refreshes.
        ChatUtils.recordHistory(this, recruit.getTitle(), id, "招聘信息");
    }

    @Override
    public void initViews() {
        // The layout must be set before bindViews looks up views, and loadDetail(true) needs the
        // id that bindViews reads.
        setContentView(R.layout.activity_recruit_details);
        bindViews();
        initListeners();
        loadDetail(true);
    }

    public void bindViews() {
        mainTitleBar = (MainTitleBar) findViewById(R.id.col_detail_title);
        mListView = (ListView) findViewById(R.id.col_list);
        loadLayout = (LoadingLayout) findViewById(R.id.load_layout);
        two_rl = findViewById(R.id.two_rl);
        findViewById(2131232459);
        customerservice_devide = findViewById(R.id.customerservice_devide);  // 分割线
        /*页面:发布中,待完善,已下架,已过期 */
        发布中 = findViewById(R.id.publish_page);   // 发布中 页面
        待完善 = findViewById(R.id.page_nv);  //待完善 页面
        已下架 = findViewById(R.id.page_xjia); //下架
        已过期 = findViewById(R.id.page_gq); //过期
        markDetailDelete = findViewById(R.id.markDetailDelete);  //删除左
        oneButton = findViewById(R.id.oneButton);
        marketDetailDelete = findViewById(R.id.marketDetailDelete); //删除中
        marketDetailEdit = findViewById(R.id.marketDetailEdit); //编辑
        markDetailOnLine = findViewById(R.id.markDetailOnLine);   // 下架按钮
        markDetailRefresh = findViewById(R.id.markDetailRefresh); //刷新
        marketDetailDeleteTv = findViewById(R.id.marketDetailDeleteTv);
        marketDetailTopUpTv = findViewById(R.id.marketDetailTopUpTv); //置顶
        oneButton = findViewById(R.id.oneButton);
        phoneRl = findViewById(R.id.markDetailPhone);
        markDetailCustomerService = findViewById(R.id.markDetailCustomerService);
        marketDetailApply = findViewById(R.id.marketDetailApply);
        // The header and footer are inflated without a parent. They are added to mListView only
        // later, in loadRecommend.
        headView = LayoutInflater.from(this).inflate(
                R.layout.fragment_jobs_info, null);
        mFootView = LayoutInflater.from(this).inflate(
                R.layout.foot_view, null);
        tle_top_tv2 = headView.findViewById(R.id.tle_top_tv2); // 置顶时间
        zw_report = headView.findViewById(R.id.zw_report); // 举报按钮
        verifyStatusTv = headView.findViewById(2131231793);
        sellerNameTV = headView.findViewById(R.id.jobsInfoTitle); // 标题
        companyTv = headView.findViewById(R.id.jobsInfoContent);  // 要求 招聘人数
        dateTv = headView.findViewById(R.id.jobsInfoDate); //发布时间
        mDate = headView.findViewById(R.id.mDate);
        tag_list = headView.findViewById(R.id.tag_list); //标签
        tle_name_tv = headView.findViewById(R.id.tle_name_tv); //联系人
        contentTV = headView.findViewById(R.id.content_tv);
        company_logo = headView.findViewById(R.id.company_logo); //公司图
        renzheng_tv = headView.findViewById(R.id.renzheng_tv);
        companyLayout = headView.findViewById(2131231375);
        site_ll = headView.findViewById(R.id.site_ll);        //地址布局
        phoneTv = headView.findViewById(2131231795);
        contactTv = headView.findViewById(2131231789);
        obligatoryTv = headView.findViewById(2131231794);
        bc_jy_tv = headView.findViewById(R.id.bc_jy_tv); //补充
        mSalary = headView.findViewById(R.id.jobsInfoSalary);
        xj_tv = headView.findViewById(R.id.xj_tv); //详图
        listLayout = headView.findViewById(R.id.listLayout);
        expand = headView.findViewById(R.id.expand);
        gridView = (MyGridView) headView.findViewById(R.id.imageGrid);   // 图片视频详情
        // Header views come from headView, not from the activity layout, because that is where
        // they live.
        limitContentHelper = new ExpandableTextHelper(contentTV, expand, 4); // 加载更多

        Intent intent = getIntent();
        // If the extra is missing, id is null and is sent as the "id" parameter in every request.
        id = intent.getStringExtra("detail_id");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case 101: //编辑
                    // Returning with no data means the edit was not completed, so no reload and no
                    // result code.
                    if (data == null) {
                        return;
                    }
                    loadDetail(false);
                    // Reloads without the spinner and reports 1003 so the caller can refresh its
                    // list after an edit.
                    setResult(1003, getIntent());
                    break;
                case 0:
                    // After a login started with request 0, reloading updates state that depends
                    // on the user, such as the favorite flag and owner status.
                    loadDetail(false);
                    break;
                case 4: //聊聊
                    if (data == null) {
                        return;
                    }
                    loadDetail(false);
                    // A login started from the customer-service button reloads and reports 1001 to
                    // the caller.
                    setResult(1001, getIntent());
                    break;
                default:
                    QqShareHelper.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Dispatches on view id. Several ids share one branch, and companyLayout's numeric id is
        // matched directly below.
        switch (v.getId()) {
            case R.id.marketDetailApply: {
                // Applying needs a login. Without a token the login screen opens with request 0,
                // which reloads the page on return.
                if (userSession.getToken().equals("")) {
                    ActivityLauncher.startActivityForResult(this, UserActivity.class, 0);
                    break;
                }
                GetRequest getRequest = (GetRequest) httpClient.get();
                getRequest.url(AppConfig.resumeHomeDataUrl);
                getRequest.send(new BaseResponseHandler(this) {
                    @Override
                    public void onRequest(String url, boolean cache) {
                        super.onRequest(url, cache);
                        // The progress dialog is shown in onRequest and dismissed in onComplete,
                        // so it closes on success or failure alike.
                        progressDialog.show();
                    }

                    @Override
                    public void onData(JSONObject data) {
                        List<Listing> items = ResponseParser.parseResumeList(data, null).getItems();
                        // With no resume on file, a dialog offers to open the resume editor.
                        // Otherwise the picker sends the chosen resume against this listing's id.
                        if (items.size() == 0) {
                            ChoiceDialog.Builder builder = new ChoiceDialog.Builder(RecruitDetailsActivity.this);
                            builder.setPosition("main");
                            builder.setContentView(DialogUtils.createMessageView(RecruitDetailsActivity.this, "申请职位前请先填写简历\n您还没有简历", null, "去填写", "取消"));
                            builder.setCancelTextColor(ContextCompat.getColor(RecruitDetailsActivity.this, R.color.black99));
                            builder.setConfirmTextColor(ContextCompat.getColor(RecruitDetailsActivity.this, R.color.app_color));
                            builder.setDividerHidden(true);
                            builder.setConfirmListener(() -> ActivityLauncher.startActivity(RecruitDetailsActivity.this, ResumePersonInfoEditActivity.class));
                            builder.create().show();
                        } else {
                            DialogUtils.showResumePicker(RecruitDetailsActivity.this, dialogBuilder, alertBuilder, httpClient, items, id, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivityForResult(RecruitDetailsActivity.this, UserActivity.class, 201);
                    }
                });
                break;
            }
            // All three delete buttons share one flow. dialogBuilder is a shared builder, so each
            // use resets position, content, divider and confirm listener before create.
            case R.id.markDetailDelete:
            case R.id.marketDetailDelete:
            case R.id.marketDetailDeleteTv:
                dialogBuilder.setPosition("main");
                dialogBuilder.setContentView(DialogUtils.createMessageView(this, "确定删除本信息吗？", null, null, null));
                dialogBuilder.setDividerHidden(true);
                dialogBuilder.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        GetRequest deleteRequest = (GetRequest) httpClient.get();
                        deleteRequest.url(AppConfig.userPublishDeleteUrl);
                        deleteRequest.addParam("biztype", "recruit");
                        deleteRequest.addParam("id", id);
                        deleteRequest.send(new BaseResponseHandler(RecruitDetailsActivity.this) {
                            @Override
                            public void onData(JSONObject data) {
                                ToastUtil.show(RecruitDetailsActivity.this, "已删除", 1500L);
                                // Reports 1002 so the caller can drop the item, then closes
                                // because the listing no longer exists.
                                setResult(1002, getIntent());
                                RecruitDetailsActivity.this.finish();
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivityForResult(RecruitDetailsActivity.this, UserActivity.class, 201);
                            }
                        });
                    }
                });
                dialogBuilder.create().show();
                break;
            // Taking the listing offline is confirmed first. On success the screen updates locally
            // without reloading.
            case R.id.markDetailOnLine:
                dialogBuilder.setPosition("main");
                dialogBuilder.setContentView(DialogUtils.createMessageView(this, "确定下架本信息吗？", null, null, null));
                dialogBuilder.setDividerHidden(true);
                dialogBuilder.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        GetRequest offShelfRequest = (GetRequest) httpClient.get();
                        offShelfRequest.url(AppConfig.userPublishReshelfUrl);
                        offShelfRequest.addParam("biztype", "recruit");
                        offShelfRequest.addParam("id", id);
                        offShelfRequest.send(new BaseResponseHandler(RecruitDetailsActivity.this) {
                            @Override
                            public void onData(JSONObject data) {
                                tle_top_tv2.setVisibility(View.GONE);
                                // Status 1 is the off-shelf panel in showStatus. The current top
                                // flag is passed on, share and favorite are hidden, and 1004 is
                                // reported to the caller.
                                showStatus(1, recruit.getTop());
                                setResult(1004, getIntent());
                                mainTitleBar.setTitle_iv_rightVisibility(View.GONE);
                                mainTitleBar.setTitle_iv_leftVisibility(View.GONE);
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivityForResult(RecruitDetailsActivity.this, UserActivity.class, 201);
                            }
                        });
                    }
                });
                dialogBuilder.create().show();
                break;
            case R.id.markDetailRefresh:
                // Refreshing goes through the points dialog with category "52" and type "recruit".
                // Its callback reports RESULT_OK and reloads without the spinner.
                DialogUtils.showPointsDialog(this, "52", "recruit", id, httpClient, progressDialog, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        setResult(RESULT_OK, getIntent());
                        loadDetail(false);
                    }
                });
                break;
            case R.id.marketDetailEdit:
                // The description is set to "recruit" before the whole object is passed as
                // "pub_data". Request 101 brings control back to onActivityResult, which reloads.
                recruit.setDescription("recruit");
                ActivityLauncher.startActivityForResultWithExtra(this, PublishRecruitActivity.class, "pub_data", recruit, 101);
                break;
            case R.id.zw_report:
                // Reporting needs a login. Without a token the login screen opens with request 0.
                if (!userSession.getToken().equals("")) {
                    ActivityLauncher.startActivityWithExtra(this, ReportActivity.class, "report_info", recruit);
                } else {
                    ActivityLauncher.startActivityForResult(this, UserActivity.class, 0);
                }
                break;
            // Matches the numeric id companyLayout was found with in bindViews. It opens company
            // details only when a company id exists, passing that id and the publisher uid from
            // the chat box.
            case 2131231375:
                if (recruit.getUserInfo().getCompanyId() != 0) {
                    ActivityLauncher.startActivityWithExtras(this, CompanyDetailsActivity.class,
                            "company_id", recruit.getUserInfo().getCompanyId(),
                            "user_id", recruit.getChatBox().getF_uid());
                }
                break;
            case R.id.site_ll:
                // The listing title is copied into the location's info before the map opens, so
                // the map shows the title with the address.
                recruit.getLocation().setInfo(recruit.getTitle());
                MapHelper.showLocation(this, recruit.getLocation());
                break;
            case R.id.markDetailPhone:
                // The dialog gets the number from getNameEn. After the callback fires, a
                // call-history row is stored with this listing's id, the title text, the label
                // "招聘信息", the current time and the same number.
                DialogUtils.showLoginGatedDialog(this, dialogBuilder, true, recruit.getNameEn(), "是否拨打电话", new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        CallHistoryDao dao = new CallHistoryDao(RecruitDetailsActivity.this);
                        ItemDetail mInfoItem = new ItemDetail();
                        mInfoItem.setAvatar(id);
                        mInfoItem.setSellerName(sellerNameTV.getText().toString());
                        mInfoItem.setDescription("招聘信息");
                        mInfoItem.setCreatedAt(System.currentTimeMillis());
                        mInfoItem.setNameEn(recruit.getNameEn());
                        dao.setDetailId(id);
                        dao.insert(mInfoItem);
                    }
                });
                break;
            case R.id.markDetailCustomerService:
                if (userSession.isLoggedIn()) {
                    // The chat box flag is set to true before the listing is passed as
                    // "chat_data". When the user is not logged in, request 4 leads to a reload and
                    // result 1001.
                    recruit.getChatBox().setFlag(true);
                    ActivityLauncher.startActivityWithExtras(this, MessageChatActivity.class,
                            "chat_data", recruit, "type", "recruit");
                } else {
                    ActivityLauncher.startActivityForResult(this, UserActivity.class, 4);
                }
                break;
            // Queries the remaining publish points with category "52" and subcate "14". The
            // balance is read from the "Data" field.
            case R.id.marketDetailTopUpTv:
                if (recruit != null) {
                    GetRequest pointsRequest = (GetRequest) httpClient.get();
                    pointsRequest.url(AppConfig.pointsBalanceUrl);
                    pointsRequest.addParam("category", "52");
                    pointsRequest.addParam("subcate", "14");
                    pointsRequest.send(new BaseResponseHandler(this) {
                        @Override
                        public void onData(JSONObject data) {
                            // optInt returns 0 for a missing or non-numeric field, which leads to
                            // the buy dialog. For example, Data 3 shows "3" in red and asks
                            // whether to spend a point, and Data 0 offers to open
                            // RecruitVipActivity.
                            int optInt = data.optInt("Data");
                            if (optInt > 0) {
                                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(RecruitDetailsActivity.this);
                                builder.setPosition("main");
                                builder.setContentView(DialogUtils.createMessageView(RecruitDetailsActivity.this, null,
                                        Html.fromHtml("当前剩余发布点数<font color='#FF0000'>"
                                                + optInt + "</font><br>是否要使用发布服务"),
                                        null, null));
                                builder.setDividerHidden(true);
                                builder.setConfirmListener(() -> {
                                    GetRequest publishRequest = (GetRequest) httpClient.get();
                                    publishRequest.url(AppConfig.userPublishPointUseUrl);
                                    publishRequest.addParam("biztype", "recruit");
                                    publishRequest.addParam("id", id);
                                    // The spend-point response is handled by
                                    // RecruitDetailsHandler, which receives this activity twice,
                                    // as context and as owner.
                                    publishRequest.send(new RecruitDetailsHandler(RecruitDetailsActivity.this, RecruitDetailsActivity.this));
                                });
                                builder.create().show();
                            } else {
                                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(RecruitDetailsActivity.this);
                                builder.setPosition("main");
                                builder.setContentView(DialogUtils.createMessageView(RecruitDetailsActivity.this, "您的发布点数不足\n请先购买", null, "去购买", "取消"));
                                builder.setConfirmTextColor(ContextCompat.getColor(RecruitDetailsActivity.this, R.color.app_color));
                                builder.setCancelTextColor(ContextCompat.getColor(RecruitDetailsActivity.this, 2131034148));
                                builder.setDividerHidden(true);
                                builder.setConfirmListener(() -> ActivityLauncher.startActivity(RecruitDetailsActivity.this, RecruitVipActivity.class));
                                builder.create().show();
                            }
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivityForResult(RecruitDetailsActivity.this, UserActivity.class, 201);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // This local id is the clicked list's view id and hides the listing id field inside this
        // method.
        int id = parent.getId();
        if (id == R.id.col_list) {
            try {
                // Subtracts one for the header row. A click on the header (index -1) or the footer
                // (index equal to the size) throws, and the catch below ignores it.
                ItemDetail item = this.items.get(position - 1);
                if (item != null) {
                    // Opens the related listing as a new detail screen and finishes this one, so
                    // Back does not return through a chain of detail screens.
                    ActivityLauncher.startActivityWithExtras(this, RecruitDetailsActivity.class, "detail_id", item.getAvatar(), "detail_type", item.getOrderId());
                    finish();
                }
            } catch (Exception ignored) {
            }
        } else if (id == R.id.imageGrid) {
            try {
                // For an image, a copy of the albums is made with the first video entry removed,
                // and position is shifted to match. For example, with [video, img, img] and
                // position 2, the list becomes [img, img] with position 1.
                if (!recruit.getAlbums().get(position).isVideo()) {
                    List<ImageBean> beans = new ArrayList<>(recruit.getAlbums());
                    for (int i = 0; i < beans.size(); i++) {
                        // 判断是不是视频
                        if (beans.get(i).isVideo()) {
                            // 去掉视频图片
                            beans.remove(i);
                            // 相对应的集合位置-1
                            position = position - 1;
                            break;
                        }
                    }
                    // 带着去除过视频图片的集合跳转到图片预览
                    ImageUtils.openImageBrowser(this, beans, position);
                } else {
                    // 当前是视频 直接跳转
                    ActivityLauncher.startActivityWithExtras(this, VideoPlayActivity.class,
                            "video_path", recruit.getAlbums().get(position).getVideoUrl(),
                            "video_image", recruit.getAlbums().get(position).getUploadImage());
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "wx_share" flag marks a finished share. Points are claimed, then the flag is removed
        // and committed so the claim happens once per flag.
        if (prefs.getBoolean("wx_share", false)) {
            sharePoints();
            prefsEditor.remove("wx_share");
            prefsEditor.commit();
        }
    }

    /**
     * Loads in two steps, the detail and then the recommendations. With isShowProgress false, as
     * after an edit or refresh, the loading layout and bottom bar stay as they are during the
     * request.
     */
    private void loadDetail(final boolean isShowProgress) {
        GetRequest getRequest = (GetRequest) httpClient.get();
        getRequest.url(AppConfig.recruitDetailUrl);
        getRequest.addParam("id", id);
        // Both "vcollect" and "vresumepost" are sent as "1" with every detail request.
        getRequest.addParam("vcollect", "1");
        getRequest.addParam("vresumepost", "1");
        getRequest.send(new BaseResponseHandler(this) {
            @Override
            public void onApiError(JSONObject data, String message) {
                super.onApiError(data, message);
                // An API error shows the empty view and hides share and favorite, since there is
                // no listing to act on.
                loadLayout.showNullView();
                mainTitleBar.setTitle_iv_rightVisibility(View.GONE);
                mainTitleBar.setTitle_iv_leftVisibility(View.GONE);
            }

            @Override
            public void onData(JSONObject data) {
                recruit = ResponseParser.parseItemDetail(data);
                // A response that cannot be parsed is treated like a missing listing. The empty
                // view is shown and the bottom bar is hidden.
                if (recruit == null) {
                    mainTitleBar.setTitle_iv_leftVisibility(View.GONE);
                    mainTitleBar.setTitle_iv_rightVisibility(View.GONE);
                    loadLayout.showNullView();
                    two_rl.setVisibility(View.GONE);
                    return;
                }
                bindData();
                // items is reset before the recommendation request, so a click on the list before
                // it returns finds an empty list.
                items = new ArrayList<>();

                GetRequest recommendRequest = (GetRequest) httpClient.get();
                recommendRequest.url(AppConfig.recruitPageUrl);
                // Recommendations use the listing's province id and category, page 1, six per
                // page. loadRecommend then removes this listing, leaving at most six.
                recommendRequest.addParam("province", recruit.getLocation().getProvince().getProvinceId());
                recommendRequest.addParam("category", recruit.getCategory());
                recommendRequest.addParam("page", "1");
                recommendRequest.addParam("pageSize", "6");
                recommendRequest.send(new BaseResponseHandler(RecruitDetailsActivity.this) {
                    @Override
                    public void onError(int errorCode, String message) {
                        super.onError(errorCode, message);
                        mainTitleBar.setTitle_iv_rightVisibility(View.GONE);
                        mainTitleBar.setTitle_iv_leftVisibility(View.GONE);
                        // A failed recommendation request shows the error view even though the
                        // detail itself loaded, so the retry reloads everything.
                        loadLayout.showError();
                        two_rl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onData(JSONObject data) {
                        loadLayout.hideLoading();
                        // The bottom action bar becomes visible only here, after both requests
                        // succeed.
                        two_rl.setVisibility(View.VISIBLE);
                        loadRecommend(data);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // onComplete hides the empty layout after the recommendation request
                        // finishes, whether it succeeded or failed.
                        loadLayout.hideNullLayout();
                    }

                    @Override
                    public void onInvalidToken() {
                    }
                });
            }

            @Override
            public void onRequest(String url, boolean cache) {
                super.onRequest(url, cache);
                if (isShowProgress) {
                    loadLayout.showLoading();
                    two_rl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);
                mainTitleBar.setTitle_iv_rightVisibility(View.GONE);
                mainTitleBar.setTitle_iv_leftVisibility(View.GONE);
                loadLayout.showError();
                two_rl.setVisibility(View.GONE);
            }

            @Override
            public void onInvalidToken() {
                // An invalid token on the detail request opens the login screen without a request
                // code, so returning does not reload through onActivityResult.
                ActivityLauncher.startActivity(RecruitDetailsActivity.this, UserActivity.class);
            }
        });
    }

    @Override
    public void onRightImageClick() {
        //分享
        if (recruit != null) {
            ShareDialog shareDialog = new ShareDialog(RecruitDetailsActivity.this, new PluginResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    sharePoints();
                }
            });
            shareDialog.setShareInfo(recruit);
            shareDialog.show();
        }
    }

    @Override
    public void onLeftImageClick() {
        //收藏
        if (userSession.getToken().equals("")) {
            ActivityLauncher.startActivityForResult(this, UserActivity.class, 0);
        } else {
            if (recruit != null) {
                // The same body, biztype "recruit" and rid set to this listing's id, is sent to
                // either the add or the remove endpoint.
                JSONObject ajson = new JSONObject();
                try {
                    ajson.put("biztype", "recruit");
                    ajson.put("rid", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //原先已收藏过
                if (recruit.getFavorite()) {
                    PostRequest postRequest = (PostRequest) httpClient.post();
                    postRequest.url(AppConfig.favoriteRemoveUrl);
                    postRequest.setBody(ajson);
                    postRequest.send(new BaseResponseHandler(RecruitDetailsActivity.this) {
                        @Override
                        public void onData(JSONObject data) {
                            mainTitleBar.setTitle_left_image(R.drawable.collection);
                            recruit.setCollect(false);
                            ToastUtil.show(RecruitDetailsActivity.this, "已取消", 1500L);
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivityForResult(RecruitDetailsActivity.this, UserActivity.class, 201);
                        }
                    });
                } else {
                    PostRequest postRequest = (PostRequest) httpClient.post();
                    postRequest.url(AppConfig.favoriteAddUrl);
                    postRequest.setBody(ajson);
                    postRequest.send(new BaseResponseHandler(RecruitDetailsActivity.this) {
                        @Override
                        public void onData(JSONObject data) {
                            recruit.setCollect(true);
                            ToastUtil.show(RecruitDetailsActivity.this, "已收藏", 1500L);
                            mainTitleBar.setTitle_left_image(R.drawable.collection_select);
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivityForResult(RecruitDetailsActivity.this, UserActivity.class, 201);
                        }
                    });
                }
            }
        }
    }

    private void loadRecommend(JSONObject data) {
        // The list is replaced with the parsed recommendations, and any entry whose avatar field
        // equals this listing's id is removed so the current listing is not recommended to itself.
        items = ResponseParser.parseInfoList(data, null);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAvatar().equals(id)) {
                items.remove(i);
            }
        }

        // On the first call, header and footer are added before setAdapter and only once. Later
        // calls only swap the items, so a reload does not duplicate the header.
        if (recruitAdapter == null) {
            mListView.addHeaderView(headView);
            mListView.addFooterView(mFootView);
            recruitAdapter = new ProductListAdapter(this, items);
            mListView.setAdapter(recruitAdapter);
        } else {
            recruitAdapter.setItems(items);
            recruitAdapter.notifyDataSetChanged();
        }
        // Hides the recommendations section when nothing is left after filtering.
        if (items.size() == 0) {
            listLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Owner status panels by code: 0 and 11 are published, with Edit hidden while topped; 1 is
     * off-shelf; 10 is expired; 12 is published without the off-shelf and refresh buttons. Any
     * other code leaves every panel hidden.
     */
    public void showStatus(int replyCount, boolean top) {
        hideStatusViews();
        switch (replyCount) {
            case 0:
            case 11:
                发布中.setVisibility(View.VISIBLE);
                if (top) {
                    marketDetailEdit.setVisibility(View.GONE);
                } else {
                    marketDetailEdit.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                已下架.setVisibility(View.VISIBLE);
                break;
            case 10:
                已过期.setVisibility(View.VISIBLE);
                break;
            case 12:
                发布中.setVisibility(View.VISIBLE);
                markDetailOnLine.setVisibility(View.GONE);
                markDetailRefresh.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRetry() {
        loadDetail(true);
    }

    /**
     * The visitor's bottom bar. The flag passed from bindData decides whether the customer-service
     * entry and its divider are shown.
     */
    public void showOwnerActions(boolean hot) {
        hideStatusViews();
        oneButton.setVisibility(View.VISIBLE);

        // isChat() decides whether the customer-service entry and its divider are shown.
        if (hot) {
            customerservice_devide.setVisibility(View.VISIBLE);
            markDetailCustomerService.setVisibility(View.VISIBLE);
        } else {
            customerservice_devide.setVisibility(View.GONE);
            markDetailCustomerService.setVisibility(View.GONE);
        }
    }
}
