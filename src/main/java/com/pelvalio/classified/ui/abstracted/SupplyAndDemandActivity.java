/*
 * Abstract Android screen that shows one sale or buy listing, fetched by the "detail_id" intent
 * extra, with a media banner, details, related listings and paged comments, plus favourite, share,
 * report and owner actions. initListeners fixes the call order: the subclass's initParams (which
 * must set bizType), then initViews, then loadDetail. A successful load goes through parseDetail
 * and then onDetailLoaded, which wires the remaining listeners and starts the related-list and
 * comment requests. parseDetail fills three parallel image lists and the fields that onModifyClick
 * later copies into the edit form. Results from the login, edit, reply and promotion screens
 * return through onActivityResult by request code.
 */
package com.pelvalio.classified.ui.abstracted;

import com.pelvalio.classified.config2.AppConfig;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.okhttp.ParamSigner;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.AnalyticsHelper;
import com.pelvalio.classified.database.LikeStore;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.comment.Comment;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.share.ShareHelper;
import com.pelvalio.classified.plugin.banner.Banner;
import com.pelvalio.classified.plugin.banner.listener.BannerClickListener;
import com.pelvalio.classified.plugin.video.view.VideoPlayActivity;
import com.pelvalio.classified.ui.activity.common.ReportActivity;
import com.pelvalio.classified.ui.activity.info.ReplyCommentActivity;
import com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity;
import com.pelvalio.classified.ui.activity.info.WantedBuyDetailsActivity;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.publish.SupplyActivity;
import com.pelvalio.classified.ui.activity.publish.WantedBuyActivity;
import com.pelvalio.classified.ui.activity.wallet.ServiceListActivity;
import com.pelvalio.classified.ui.adapter.CommentAdapter2;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.plugin.banner.BannerHelper;
import com.pelvalio.classified.ui.widget.common.DetailsBottomLayout;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyListView;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.dialog.KeyboardDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.CustomListView;
import com.pelvalio.classified.ui.widget.pulltorefresh.XScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供求信息抽象类
 */

public abstract class SupplyAndDemandActivity extends BaseActivity implements View.OnClickListener,
        DetailsBottomLayout.OnBottomDetailClickListener,
        LoadingLayout.OnRefreshListener,
        XScrollView.OnPullRefreshListener,
        XScrollView.OnObservableScrollListener {

    /**
     * Listing id, read again from the "detail_id" extra on every loadDetail call. The comment,
     * share, report, favourite and owner requests all reuse it.
     */
    public String detailId;
    protected MainTitleBar titleBar;
    private TextView titleView;
    private TextView yuanView;
    private TextView priceView;
    private TextView dateView;
    private TextView clickView;
    private TextView locationView;
    private TextView classView;
    private TextView posterView;
    private TextView contactView;
    private TextView contentView;
    private TextView qqView;
    private TextView contactTitleView;
    private TextView qqTitleView;
    private Banner banner;
    private RelativeLayout mapLayout;
    /**
     * Preview list used by banner clicks. When the listing has a video, its entry sits at index 0
     * with state 1 and carries the video URL in its file names, so indices match bannerImages.
     */
    private List<ImageBean> imageBeans;
    /**
     * Images the banner displays, with album URLs already sized with "_640_480". Its size is the
     * denominator of the page counter text.
     */
    private List<ImageBean> bannerImages;
    /**
     * Album images only, with no video entry. onModifyClick hands this list to the edit screen.
     */
    private List<ImageBean> publishImages;
    /**
     * Empty when nobody is logged in. It is re-read from preferences in loadDetail, onClick,
     * comment submit and after a login result.
     */
    private String token;
    private CommentAdapter2 commentAdapter;
    private LikeStore favoriteDao;
    private TextView bannerPageText;
    private LinearLayout fixedInfoLayout;
    private View fixedLine;
    /**
     * Position of the last tapped comment. onActivityResult reads it back for request code 2.
     */
    private int selectedCommentIndex;
    private LinearLayout toAllCommentLayout;
    private LoadingLayout loadingLayout;
    private SmartRefreshLayout refreshLayout;
    private DetailsBottomLayout bottomLayout;
    private XScrollView scrollView;
    private String addTime;
    private String address;
    private double latitude;
    private double longitude;
    private String categoryTitle;
    private String subcateTitle;
    private String title;
    private String imageUrl;
    private String posterType;
    private String content;
    private String videoUrl;
    private String videoImg;
    private double price;
    private String contact;
    private String phone;
    private String qq;
    private boolean chatOnly;
    private String summary;
    /**
     * Set to 1 when the stored "userMobile" equals the listing's phone, otherwise 0. It is only
     * computed when the viewer is not the poster.
     */
    private int posterFlag;
    /**
     * The listing's "state" value. It is passed to bottomLayout.updateStatus when the viewer owns
     * the listing.
     */
    private int state;
    private String clickCount;
    private boolean isCollected;
    /**
     * Scroll offset at which the info bar gets pinned, and the target of the scroll after posting
     * a comment. Both onWindowFocusChanged and the related-list callback overwrite it, so
     * whichever runs last sets the value.
     */
    private int commentScrollY;
    private RelativeLayout scrollInfoLayout;
    private ImageView reportIcon;
    private RelativeLayout bannerLayout;
    private RelativeLayout parentLayout;
    private LinearLayout commentNoneLayout;
    private MyListView commentListView;
    private TextView commentCountView;
    /**
     * Comment total taken from the detail's "comment.count". After that it is adjusted locally on
     * post, delete and reply results, without a refetch.
     */
    private int commentCount;
    private LinearLayout readCommentLayout;
    private LinearLayout topLayout;
    private String coverImage;
    /**
     * True when the detail's "sort.top_sort" is greater than 0. It is passed along with every
     * owner status update.
     */
    private boolean isTop;
    private LinearLayout listBottomLayout;
    public CustomListView relatedListView;
    protected LinearLayout noListLayout;
    protected String province;
    protected String city;
    protected String category;
    protected String subcate;
    public String userAvatar;
    public String userNickname;
    public int userId;
    /**
     * Logged-in user id, or 0 when absent. It is compared with userId to choose between owner and
     * viewer controls in the bottom bar.
     */
    protected int loginId;
    /**
     * Detail endpoint. initViews overwrites it for bizType "sale" or "buy"; for any other bizType
     * the value from initParams stays.
     */
    public String apiUrl;
    public String bizType;
    public String headerTitle;
    protected List<ClassifiedItem> relatedItems;
    protected List<Comment> comments;
    public KeyboardDialog keyboardDialog;
    /**
     * 1-based comment page. onLoadMore increments it before each request, and a failed request
     * rolls it back.
     */
    public int pageNo;
    /**
     * Used to post the post-comment scroll so that it runs after the current callback has
     * finished.
     */
    Handler scrollHandler = new Handler();

    public void beforeInit() {
    }

    /**
     * Setup must run in this order. initParams must set bizType before initViews switches on it,
     * since a String switch on null throws NullPointerException. initViews must also create
     * imageBeans before loadDetail clears it.
     */
    @Override
    public void initListeners() {
        setContentView(R.layout.activity_supply_details);
        initParams();
        initViews();
        loadDetail();
    }

    /**
     * Reads the login state and the listing id, empties the preview list, and requests the detail
     * with a first argument of true. The pull-to-refresh and post-edit reloads pass false instead.
     * The callback maps each status onto the loading layout and shows content only when
     * hasRequestFailed says the body succeeded.
     */
    private void loadDetail() {
        token = preferences.getString("token", "");
        loginId = preferences.getInt("loginId", 0);
        detailId = getIntent().getStringExtra("detail_id");
        imageBeans.clear();
        CircleApi.getDetail(true, detailId, apiUrl, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        // parseDetail must run before onDetailLoaded. The page counter set there
                        // reads bannerImages, which parsing fills.
                        if (!hasRequestFailed(String.valueOf(result.getMessage()))) {
                            loadingLayout.showContent();
                            titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
                            titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.VISIBLE);
                            parseDetail(String.valueOf(result.getMessage()));
                            onDetailLoaded();
                        }
                        break;
                    // On a transport error the title icons and the scroll view are hidden, so the
                    // error page is the only thing left to interact with. Its retry goes through
                    // onReload.
                    case Error:
                        titleBar.setTitle_iv_rightVisibility(View.GONE);
                        titleBar.setTitle_iv_leftVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        loadingLayout.showError();
                        break;
                    case Finish:
                        loadingLayout.finishLoading();
                        break;
                }
            }
        });
    }

    /**
     * Returns true only when the body parses and its "Success" is false, after switching the
     * screen to the no-data page. Unparseable JSON or a missing "Success" key is logged and yields
     * false, so the caller still tries to show the content.
     */
    private boolean hasRequestFailed(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean success = jsonObject.getBoolean("Success");
            if (!success) {
                titleBar.setTitle_iv_rightVisibility(View.GONE);
                titleBar.setTitle_iv_leftVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                loadingLayout.showNoData();
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Binds the title bar, the pull-to-load scroll view and the loading layout. It inflates the
     * detail content and looks up every content view inside that inflated view. It also creates
     * the three image lists, registers click handlers and sets apiUrl from bizType.
     */
    public void initViews() {
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        scrollView = (XScrollView) findView(R.id.supply_show_success);
        fixedLine = findView(R.id.fixed_line);
        // The scroll listener drives onScrollChanged, and the pull listener drives onLoadMore for
        // comment paging. Pull-to-load starts enabled and is switched off once a comment page
        // comes back empty.
        scrollView.setOnObservableScrollViewListener(this);
        scrollView.initFooter();
        scrollView.setIXScrollViewListener(this);
        scrollView.setPullLoadEnable(true);
        bottomLayout = (DetailsBottomLayout) findView(R.id.sup_bottomDetails);
        fixedInfoLayout = (LinearLayout) findView(R.id.fixed_info_layout);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        loadingLayout.setOnRefreshListener(this);
        // The content is inflated without a parent and handed to scrollView.setView. That is why
        // the lookups below call view.findViewById and not the activity's findView.
        View view = LayoutInflater.from(this).inflate(R.layout.item_supply_details_content, null);
        scrollView.setView(view);
        commentNoneLayout = (LinearLayout) view.findViewById(R.id.comment_none);
        listBottomLayout = (LinearLayout) view.findViewById(R.id.list_bottom);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        scrollInfoLayout = (RelativeLayout) view.findViewById(R.id.scroll_info_layout);
        topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
        readCommentLayout = (LinearLayout) view.findViewById(R.id.read_comment);
        commentListView = (MyListView) view.findViewById(R.id.details_comment_lv);
        commentCountView = (TextView) view.findViewById(R.id.comment_num);
        toAllCommentLayout = (LinearLayout) view.findViewById(R.id.to_all_comment_none);
        bannerPageText = (TextView) view.findViewById(R.id.tv_bannerPage);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.bannerLayout);
        noListLayout = (LinearLayout) view.findViewById(R.id.is_noList);
        reportIcon = (ImageView) view.findViewById(R.id.iv_report);
        titleView = (TextView) view.findViewById(R.id.supply_info_title);
        yuanView = (TextView) view.findViewById(R.id.supply_info_yuan);
        priceView = (TextView) view.findViewById(R.id.supply_info_price);
        dateView = (TextView) view.findViewById(R.id.supply_info_date);
        clickView = (TextView) view.findViewById(R.id.supply_info_click);
        locationView = (TextView) view.findViewById(R.id.supply_info_location);
        classView = (TextView) view.findViewById(R.id.supply_info_class);
        posterView = (TextView) view.findViewById(R.id.supply_info_poster);
        contactView = (TextView) view.findViewById(R.id.supply_info_contact);
        contentView = (TextView) view.findViewById(R.id.supply_info_content);
        qqView = (TextView) view.findViewById(R.id.supply_info_qq);
        contactTitleView = (TextView) view.findViewById(R.id.title_contact);
        qqTitleView = (TextView) view.findViewById(R.id.title_qq);
        banner = (Banner) view.findViewById(R.id.supply_banner);
        banner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                try {

                    // An entry whose state is not 0, meaning the video entry, opens the player
                    // with the URL stored in its file names. Any other entry opens the image
                    // preview at that position. An out-of-range position is caught and ignored.
                    if (imageBeans.get(position).getState() != 0) {
                        ActivityNavigator.startActivity(SupplyAndDemandActivity.this, VideoPlayActivity.class, "video_path", imageBeans.get(position).getFileNames());
                    } else {
                        ImagePicker.previewImages(SupplyAndDemandActivity.this, imageBeans, position);
                    }
                } catch (IndexOutOfBoundsException ignored) {
                };
            }
        });
        ViewGroup.LayoutParams para;
        para = bannerLayout.getLayoutParams();
        // Sets the banner height to three quarters of the screen width in integer pixels, giving a
        // 4:3 area. For example, a 1080 px wide screen gives 1080 * 3 / 4 = 810.
        para.height = (ToastUtil.getScreenWidth(this) * 3) / 4;
        bannerLayout.setLayoutParams(para);
        mapLayout = (RelativeLayout) view.findViewById(R.id.rl_map);
        relatedListView = (CustomListView) view.findViewById(R.id.supply_details_lv);
        imageBeans = new ArrayList<>();
        bannerImages = new ArrayList<>();
        publishImages = new ArrayList<>();
        toAllCommentLayout.setOnClickListener(this);
        readCommentLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        bottomLayout.setOnBottomDetailClickListener(this);
        favoriteDao = new LikeStore(this);
        // Only "sale" and "buy" replace apiUrl; any other non-null bizType keeps the URL that
        // initParams set.
        switch (bizType) {
            case "sale":
                apiUrl = AppConfig.baseUrl + "v2/sale/detail?";
                break;
            case "buy":
                apiUrl = AppConfig.baseUrl + "v2/buy/detail?";
                break;
        }
    }

    /**
     * Runs after the first successful detail load. It wires pull refresh, share, favourite and
     * list listeners, sets the banner counter, then starts the related-list request and the first
     * comment page.
     */
    private void onDetailLoaded() {
        titleBar.setTitleText(headerTitle);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(ToastUtil.createRefreshHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // All three image lists are cleared before re-fetching because parseDetail appends
                // to them. Without this, every image would appear again in the banner after each
                // refresh.
                imageBeans.clear();
                publishImages.clear();
                bannerImages.clear();
                imageBeans = new ArrayList<>();
                CircleApi.getDetail(false, detailId, apiUrl, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case OK:
                                loadingLayout.showContent();
                                titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
                                titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.VISIBLE);
                                parseDetail(String.valueOf(result.getMessage()));
                                break;
                        }
                    }
                });
                // finishRefresh is called right away with a 500 ms delay, so the header closes on
                // that timer rather than when the request returns. Only an OK response updates the
                // screen.
                refreshLayout.finishRefresh(500);
            }
        });
        titleBar.setOnTitleIvRightOnClickListener(new MainTitleBar.OnTitleRightIconClickListener() {
            @Override
            public void onRightIconClick() {
                dialogManager.showShareDialog(SupplyAndDemandActivity.this, R.layout.dialog_share_layout, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // Builds the share link from the share base, bizType and id. For example,
                        // bizType "sale" and id "42" give shareUrl + "/sale/42.html".
                        String shareUrl = AppConfig.shareUrl + "/" + bizType + "/" + detailId + ".html";
                        // coverImage comes from optString in parseDetail, so it is "" rather than
                        // null when the detail has no cover. The app icon URL is shared in that
                        // case.
                        if (coverImage.equals("")) {
                            coverImage = AppConfig.iconUrl;
                        }
                        // The dialog reports the chosen target as an int. Values 1 and 2 both call
                        // shareToWechat, with second argument 0 and 1; 3 goes to QQ and 4 to
                        // Qzone. Any other value shares nothing.
                        switch ((int) result.getMessage()) {
                            case 1:
                                ShareHelper.shareToWechat(SupplyAndDemandActivity.this, 0, title, summary, coverImage, shareUrl);
                                break;
                            case 2:
                                ShareHelper.shareToWechat(SupplyAndDemandActivity.this, 1, title, summary, coverImage, shareUrl);
                                break;
                            case 3:
                                ShareHelper.shareToQQ(SupplyAndDemandActivity.this, coverImage, title, summary, shareUrl);
                                break;
                            case 4:
                                ShareHelper.shareToQzone(SupplyAndDemandActivity.this, coverImage, title, summary, shareUrl);
                                break;
                        }
                    }
                });
            }
        });
        // Starts the counter at page 1 of the banner size. For example, a video plus three photos
        // shows "1/4".
        bannerPageText.setText("1/" + bannerImages.size());
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps the raw pager position to the 1-based number shown. With 3 images, position
                // 4 is above the size and shows 1, position 0 shows 3, and positions 1 to 3 show
                // unchanged.
                position = position > bannerImages.size() ? 1 : position;
                position = (position == 0) ? bannerImages.size() : position;
                bannerPageText.setText(position + "/" + bannerImages.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // relatedItems is recreated before the subclass's parseRelatedList handles the response.
        // Its size is read right after to compute the pin offset.
        relatedItems = new ArrayList<>();
        // Requests page 1 with 6 items from the same province, city and category, using the list
        // endpoint for this bizType. The empty strings leave the other filter arguments blank.
        CircleApi.getInfoList(false, province, city, category, "", "", "", "", AppConfig.baseUrl + "v2/" + bizType + "/list?", 1, 6, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK)) {
                    parseRelatedList(String.valueOf(result.getMessage()));
                    if (relatedItems.size() == 0) {
                        // With no related items, the offset is topLayout's bottom plus one
                        // converted row height of item_supply_dynamics, minus the status bar,
                        // minus the info bar twice, plus 15 dp. For example, bottom 1200, row 300,
                        // status bar 60, bar 120 and 45 px for 15 dp give 1200 + 300 - 60 - 240 +
                        // 45 = 1245.
                        commentScrollY = topLayout.getBottom()
                                + ToastUtil.dp2px(SupplyAndDemandActivity.this, ToastUtil.getLayoutHeight(SupplyAndDemandActivity.this, R.layout.item_supply_dynamics)) * (relatedItems.size() + 1)
                                - ToastUtil.getStatusBarHeight(SupplyAndDemandActivity.this)
                                - scrollInfoLayout.getHeight() * 2
                                + ToastUtil.dp2px(SupplyAndDemandActivity.this, 15.0F);
                    } else {
                        // With related items, the row height is multiplied by count + 1 and the
                        // info bar is subtracted once. With the same sizes and 3 items: 1200 + 300
                        // * 4 - 60 - 120 + 45 = 2265.
                        commentScrollY = topLayout.getBottom()
                                + ToastUtil.dp2px(SupplyAndDemandActivity.this, ToastUtil.getLayoutHeight(SupplyAndDemandActivity.this, R.layout.item_supply_dynamics)) * (relatedItems.size() + 1)
                                - ToastUtil.getStatusBarHeight(SupplyAndDemandActivity.this)
                                - scrollInfoLayout.getHeight()
                                + ToastUtil.dp2px(SupplyAndDemandActivity.this, 15.0F);
                    }
                } else {
                    // Any non-OK status for the related list hides the no-list layout.
                    // commentScrollY then keeps its previous value.
                    noListLayout.setVisibility(View.GONE);
                }
            }
        });
        // A new empty list and page 1 make showComments build a fresh adapter for the first page.
        comments = new ArrayList<>();
        // The comment list is made unfocusable inside the scroll view so that it does not take
        // focus away from the scroll view.
        commentListView.setFocusable(false);
        commentListView.setFocusableInTouchMode(false);
        pageNo = 1;
        loadComments();
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is saved so that the result for request code 2 can update or remove
                // this same comment.
                selectedCommentIndex = position;
                ActivityNavigator.startWithExtrasForResult(SupplyAndDemandActivity.this, ReplyCommentActivity.class, "reply_data", comments.get(position), "user_id", userId, 2);
            }
        });
        commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dialogManager.showCommentDialog(SupplyAndDemandActivity.this, comments.get(position));
                // Returning true consumes the long press, so the item click handler above does not
                // also run.
                return true;
            }
        });
        relatedListView.setOnItemClickListener(new CustomListView.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, Object data) {
                ClassifiedItem item = relatedItems.get(position);
                // Any bizType other than "sale" opens the buy detail screen. The id is passed
                // under "detail_id", which the new screen's loadDetail reads.
                if (bizType.equals("sale")) {
                    ActivityNavigator.startActivity(SupplyAndDemandActivity.this, SupplyDetailsActivity.class, "detail_id", item.getId());
                } else {
                    ActivityNavigator.startActivity(SupplyAndDemandActivity.this, WantedBuyDetailsActivity.class, "detail_id", item.getId());
                }
            }
        });
        titleBar.setOnTitleIvLeftOnClickListener(new MainTitleBar.OnTitleLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Without a token, the tap opens login with request code 0, which onActivityResult
                // handles. Otherwise the icon is disabled until the callback returns, so repeated
                // taps cannot send a second collect or cancel while one is pending.
                if (token.equals("")) {
                    ActivityNavigator.startForResult(SupplyAndDemandActivity.this, LoginActivity.class, 0);
                } else {
                    titleBar.setTitle_iv_leftEnable(false);
                    if (isCollected) {
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                // The icon is re-enabled for every status, but isCollected and the
                                // icon image change only on OK. A failed call leaves the previous
                                // favourite state shown.
                                titleBar.setTitle_iv_leftEnable(true);
                                if (result.getStatus().equals(Status.OK)) {
                                    isCollected = false;
                                    ToastUtil.showToast(SupplyAndDemandActivity.this, "已取消", 1000);
                                    titleBar.setTitle_left_image(R.drawable.nav_fav_none);
                                }
                            }
                        };
                        CircleApi.cancelCollect(token, bizType, detailId, SupplyAndDemandActivity.this, callback);
                    } else {
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                titleBar.setTitle_iv_leftEnable(true);
                                if (result.getStatus().equals(Status.OK)) {
                                    isCollected = true;
                                    ToastUtil.showToast(SupplyAndDemandActivity.this, "已收藏", 1000);
                                    titleBar.setTitle_left_image(R.drawable.nav_fav);
                                }
                            }
                        };
                        CircleApi.collect(token, bizType, detailId, SupplyAndDemandActivity.this, callback);
                    }
                }
            }
        });
    }

    /**
     * Retry from the loading layout's error or no-data page repeats the full initial load,
     * including a fresh read of token, loginId and the id extra.
     */
    public void onReload() {
        loadDetail();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each time the window gains focus, the pin offset is reset to topLayout's bottom minus
        // the info bar height and the status bar, plus 60 dp converted by dp2px. For example, 1200
        // - 120 - 60 + 180 = 1200. This replaces any value the related-list callback set earlier.
        if (hasWindowFocus) {
            commentScrollY = topLayout.getBottom()
                    - scrollInfoLayout.getHeight()
                    - ToastUtil.getStatusBarHeight(this)
                    + ToastUtil.dp2px(this, 60.0F);
        }
    }

    /**
     * Reads the "Data" object of the response into fields and views. Keys read with get (user.id,
     * state, areas, areas.location, categories, sort, is_chatonly) must exist. A missing one
     * throws JSONException, which is logged at the end and leaves every later field and view
     * unchanged. Keys read with opt default to "" or 0.
     */
    private void parseDetail(String json) {
        try {
            JSONObject respObject = new JSONObject(json);
            JSONObject jsonObject = respObject.getJSONObject("Data");
            JSONObject allUserObject = jsonObject.getJSONObject("user");
            userId = allUserObject.getInt("id");
            userAvatar = allUserObject.optString("avatar");
            userNickname = allUserObject.optString("nickname");
            title = jsonObject.optString("title");
            state = jsonObject.getInt("state");
            JSONObject areasObject = jsonObject.getJSONObject("areas");
            province = areasObject.optString("province");
            // When the "city" key is absent, city keeps whatever value it already had.
            if (areasObject.has("city")) {
                city = areasObject.optString("city");
            }
            // Without "addr", the location row is hidden but address keeps its earlier value. That
            // value still goes to the map and to the edit form.
            if (areasObject.has("addr")) {
                address = areasObject.optString("addr");
            } else {
                locationView.setVisibility(View.GONE);
            }
            JSONObject locationObject = areasObject.getJSONObject("location");
            latitude = locationObject.getDouble("lat");
            longitude = locationObject.getDouble("lng");
            addTime = jsonObject.optString("add_time");
            content = jsonObject.optString("content");
            summary = jsonObject.optString("summary");
            coverImage = jsonObject.optString("cover_image");
            clickCount = jsonObject.optString("click");
            contact = jsonObject.optString("contact");
            JSONObject commentObject = jsonObject.optJSONObject("comment");
            if (commentObject != null) {
                commentCount = commentObject.optInt("count");
            }
            // Each non-empty "img" adds one entry to each of the three lists. The preview entry
            // holds the raw URL with size "_640_480", the banner entry holds the sized URL with
            // state 0, and the edit entry holds the raw URL with an empty id, notify true and
            // process 1. Empty URLs are skipped, and an empty array hides the banner.
            if (!jsonObject.isNull("albums")) {
                JSONArray albumArray = jsonObject.getJSONArray("albums");
                if (albumArray.length() == 0) {
                    banner.setVisibility(View.GONE);
                } else {
                    banner.setVisibility(View.VISIBLE);
                    for (int i = 0; i < albumArray.length(); i++) {
                        JSONObject imageObject = albumArray.getJSONObject(i);
                        imageUrl = imageObject.optString("img");
                        if (!imageUrl.equals("")) {
                            ImageBean imageBean = new ImageBean();
                            imageBean.setUploadUrl(imageUrl);
                            imageBean.setImageSize("_640_480");
                            imageBeans.add(imageBean);
                            ImageBean banberBean = new ImageBean();
                            banberBean.setUploadUrl(ImagePicker.getSizedUrl(imageUrl, "_640_480"));
                            banberBean.setState(0);
                            bannerImages.add(banberBean);
                            ImageBean publishBeans = new ImageBean();
                            publishBeans.setUploadUrl(imageUrl);
                            publishBeans.setId("");
                            publishBeans.setNotify(true);
                            publishBeans.setProcess(1);
                            publishImages.add(publishBeans);
                        }
                    }
                }
            }
            if (!jsonObject.isNull("voice")) {
                JSONObject voiceObject = jsonObject.getJSONObject("voice");
                // Both "url" and "img" are required once "voice" is non-null. A missing one throws
                // and skips the rest of the parse.
                videoUrl = voiceObject.getString("url");
                videoImg = voiceObject.getString("img");
                // A non-empty cover is inserted at index 0 of both the banner and the preview
                // lists with state 1, so their indices stay aligned for banner clicks. The video
                // URL and cover reach the edit form as separate fields, not through publishImages.
                if (!"".equals(videoImg)) {
                    banner.setVisibility(View.VISIBLE);
                    ImageBean beans = new ImageBean();
                    beans.setUploadUrl(videoImg);
                    beans.setState(1);
                    bannerImages.add(0, beans);
                    ImageBean imageBeans = new ImageBean();
                    imageBeans.setUploadUrl(videoImg);
                    imageBeans.setFileNames(videoUrl);
                    imageBeans.setImageSize("_640_480");
                    imageBeans.setState(1);
                    this.imageBeans.add(0, imageBeans);
                }
            }
            // A null price keeps the previous value, which is 0 on a first load. The display then
            // treats it as having no price.
            if (!jsonObject.isNull("price")) {
                price = jsonObject.getDouble("price");
            }
            posterType = jsonObject.optString("poster_type");
            JSONObject categoryObject = jsonObject.getJSONObject("categories");
            category = categoryObject.optString("category");
            categoryTitle = categoryObject.optString("category_title");
            subcate = categoryObject.optString("subcate");
            subcateTitle = categoryObject.optString("subcate_title");
            String mobile = preferences.getString("userMobile", "");
            phone = jsonObject.optString("phone");
            qq = jsonObject.optString("qq");
            chatOnly = jsonObject.getBoolean("is_chatonly");
            // isCollected changes only when the response carries "Extend". Without it, the icon
            // reflects the previous value, which is false on a first load.
            if (respObject.has("Extend")) {
                JSONObject extendObject = respObject.getJSONObject("Extend");
                isCollected = extendObject.getBoolean("is_collect");
            }
            if (isCollected) {
                titleBar.setTitle_left_image(R.drawable.nav_fav);
            } else {
                titleBar.setTitle_left_image(R.drawable.nav_fav_none);
            }
            JSONObject sortObject = jsonObject.getJSONObject("sort");
            if (sortObject.optInt("top_sort") > 0) {
                isTop = true;
            } else {
                isTop = false;
            }
            // Viewers who do not own the listing get the viewer bar, with posterFlag set by
            // comparing the stored mobile number with the listing phone. The owner gets the status
            // bar driven by state and isTop.
            if (loginId != userId) {
                if (mobile.equals(phone)) {
                    posterFlag = 1;
                } else {
                    posterFlag = 0;
                }
                bottomLayout.updateRecruitStatus(0, chatOnly, posterFlag);
            } else {
                bottomLayout.updateStatus(state, isTop);
            }
            // An empty QQ or contact value hides both the label and the value row. Otherwise the
            // value is shown.
            if (qq.equals("")) {
                qqTitleView.setVisibility(View.GONE);
                qqView.setVisibility(View.GONE);
            } else {
                qqTitleView.setVisibility(View.VISIBLE);
                qqView.setVisibility(View.VISIBLE);
                qqView.setText(qq);
            }
            titleView.setText(title);
            dateView.setText(DateFormatter.formatDate(addTime + ""));
            // Content is rendered as HTML, so tags in the stored text are formatted rather than
            // shown literally.
            contentView.setText(Html.fromHtml(content));
            clickView.setText("浏览" + clickCount + "次");
            if (contact.equals("")) {
                contactTitleView.setVisibility(View.GONE);
                contactView.setVisibility(View.GONE);
            } else {
                contactTitleView.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.VISIBLE);
                contactView.setText(contact);
            }
            locationView.setText(address);
            classView.setText(categoryTitle + "-" + subcateTitle);
            // A poster type of "0" shows the individual label ("个人"). Any other value, including
            // "", shows the merchant label ("商家").
            if (posterType.equals("0")) {
                posterView.setText("个人");
            } else {
                posterView.setText("商家");
            }
            // Whole prices drop the fraction: 120.0 turns into "120.0", the part after the dot is
            // ".0", and "120" is shown. 99.5 shows "99.5" through BigDecimal. 1.0E7 turns into
            // "1.0E7", whose tail ".0E7" is not ".0", so toPlainString shows "10000000".
            if (price != 0) {
                String decimalPart = String.valueOf(price).substring(String.valueOf(price).indexOf("."), String.valueOf(price).length());
                if (decimalPart.equals(".0")) {
                    priceView.setText(String.valueOf((int) price));
                } else {
                    priceView.setText(BigDecimal.valueOf(price).toPlainString());
                }
                yuanView.setVisibility(View.VISIBLE);
            } else {
                // A zero price hides the currency label. Sale listings show "面议" (negotiable) and
                // buy listings show nothing.
                if (bizType.equals("sale")) {
                    priceView.setText("面议");
                } else {
                    priceView.setText("");
                }
                yuanView.setVisibility(View.GONE);
            }
            if (bannerImages.size() == 0) {
                bannerLayout.setVisibility(View.GONE);
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
                BannerHelper.showImages(banner,bannerImages, R.drawable.noimg3x4);
            }
            // Scrolls back to the top so that a refreshed or edited detail starts from its header.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            AnalyticsHelper.saveRecord(this,title,detailId,headerTitle);
            commentCountView.setText(commentCount + "条");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches comment page pageNo with 20 rows, sending the token as well. The callback always
     * stops the load-more footer first, so the footer never stays spinning, whatever the result.
     */
    private void loadComments() {
        CircleApi.getComments(this, bizType, detailId, pageNo, 20, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                scrollView.stopLoadMore();
                if (result.getStatus().equals(Status.OK)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                        JSONArray rows = jsonObject.getJSONArray("Rows");
                        // An empty page ends paging and disables pull-to-load. The empty-comment
                        // view is shown only when no earlier page added any comments.
                        if (rows.length() == 0) {
                            scrollView.showNoMoreData();
                            scrollView.setPullLoadEnable(false);
                            if (comments.size() == 0) {
                                listBottomLayout.setVisibility(View.GONE);
                                commentNoneLayout.setVisibility(View.VISIBLE);
                            } else {
                                listBottomLayout.setVisibility(View.VISIBLE);
                                commentNoneLayout.setVisibility(View.GONE);
                            }
                        } else {
                            commentNoneLayout.setVisibility(View.GONE);
                            // A page shorter than 20 rows is the last one. A full page of 20 keeps
                            // load-more on, even if the next page turns out to be empty.
                            if (rows.length() < 20) {
                                scrollView.showNoMoreData();
                                listBottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                scrollView.showLoadMore();
                                listBottomLayout.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject commentRow = rows.getJSONObject(i);
                                String id = commentRow.getString("id");
                                JSONObject allUserObject = commentRow.getJSONObject("user");
                                // This local userId is the commenter. The listing owner's id goes
                                // in separately through
                                // setAnInt(SupplyAndDemandActivity.this.userId).
                                int userId = allUserObject.optInt("id");
                                String nickname = allUserObject.optString("nickname");
                                String avatar = allUserObject.optString("avatar");
                                int likeCount = commentRow.getInt("like_count");
                                int replyCount = commentRow.getInt("reply_count");
                                String content = commentRow.optString("content");
                                String time = commentRow.optString("add_time");
                                Comment comment = new Comment();
                                comment.setId(id);
                                comment.setAvatar(avatar);
                                comment.setNickname(nickname);
                                comment.setContent(content);
                                comment.setLikeCount(likeCount);
                                comment.setReplyCount(replyCount);
                                comment.setTime(time);
                                comment.setUserId(userId);
                                comment.setType(0);
                                comment.setCommentId(id);
                                comment.setAnInt(SupplyAndDemandActivity.this.userId);
                                // Liked state comes from the local LikeStore, not the server. A
                                // stored record for this comment id with type 0 marks it liked.
                                if (favoriteDao.query(id, 0) != null) {
                                    comment.setLiked(true);
                                } else {
                                    comment.setLiked(false);
                                }
                                comments.add(comment);
                            }
                            showComments();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed page shows "加载失败" (load failed) in the footer. On an Error status
                    // past page 1, pageNo is rolled back: a failed page 3 resets it to 2, so the
                    // next onLoadMore asks for page 3 again.
                    scrollView.setFooterText("加载失败");
                    if (result.getStatus().equals(Status.Error) && pageNo > 1) {
                        pageNo = pageNo - 1;
                    }
                }
            }
        }, token);
    }

    /**
     * Page 1 creates and attaches a new adapter over comments. Later pages reuse it, so page 1
     * must have succeeded before a later page gets here. The delete listener is registered again
     * each time; on delete it lowers the count and shows the empty state once the list is empty.
     */
    private void showComments() {
        if (pageNo == 1) {
            commentAdapter = new CommentAdapter2(SupplyAndDemandActivity.this, comments);
            commentListView.setAdapter(commentAdapter);
        } else {
            commentAdapter.setComments(comments);
            commentAdapter.notifyDataSetChanged();
        }
        if (commentAdapter != null) {
            commentAdapter.setCommentAdapterListener(new CommentAdapter2.CommentAdapterListener() {
                @Override
                public void onCommentDeleted() {
                    commentCount = commentCount - 1;
                    commentCountView.setText(commentCount + "条");
                    if (comments.size() == 0) {
                        commentNoneLayout.setVisibility(View.VISIBLE);
                        listBottomLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Subclass hook given the raw related-list response. onDetailLoaded reads relatedItems.size()
     * right after it returns.
     */
    public abstract void parseRelatedList(String json);

    /**
     * Subclass hook run first by initListeners. It must set bizType; headerTitle is then used as
     * the page title, the share and call label, and the analytics label.
     */
    public abstract void initParams();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After login, the token and loginId are re-read and the bottom bar is rebuilt.
            // posterFlag is reused from the last parse rather than recomputed.
            case 0://登录
                try {
                    token = preferences.getString("token", "");
                    loginId = preferences.getInt("loginId", 0);
                    if (loginId != userId) {
                        bottomLayout.updateRecruitStatus(0, chatOnly, posterFlag);
                    } else {
                        bottomLayout.updateStatus(state, isTop);
                    }
                } catch (IndexOutOfBoundsException e) {
                }

                break;

            // After an edit that returns data, the image lists are cleared and the detail is
            // fetched again. setPublishResult then reports "modify" to whoever opened this screen.
            case 1://修改信息
                try {
                    if (data != null) {
                        {
                            imageBeans.clear();
                            publishImages.clear();
                            bannerImages.clear();
                            imageBeans = new ArrayList<>();
                            CircleApi.getDetail(false, detailId, apiUrl, new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    switch (result.getStatus()) {
                                        case OK:
                                            loadingLayout.showContent();
                                            titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
                                            titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
                                            scrollView.setVisibility(View.VISIBLE);
                                            parseDetail(String.valueOf(result.getMessage()));
                                            setPublishResult(SupplyAndDemandActivity.this.getIntent(), "modify", null);
                                            break;
                                    }
                                }
                            });
                        }

                    }
                } catch (IndexOutOfBoundsException ignored) {

                }
                break;

            case 2://回复评论
                try {
                    if (data != null) {
                        // RESULT_OK adds one like to the selected comment and marks it liked. Any
                        // other result that carries data removes the comment and lowers the count,
                        // for example 5 down to 4, showing the empty view when none remain.
                        if (resultCode == Activity.RESULT_OK) {
                            Comment comment = comments.get(selectedCommentIndex);
                            comment.setLikeCount(comment.getLikeCount() + 1);
                            comment.setLiked(true);
                            comments.set(selectedCommentIndex, comment);
                            commentAdapter.setComments(comments);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            comments.remove(selectedCommentIndex);
                            commentAdapter.setComments(comments);
                            commentAdapter.notifyDataSetChanged();
                            if (comments.size() == 0) {
                                commentNoneLayout.setVisibility(View.VISIBLE);
                            } else {
                                commentNoneLayout.setVisibility(View.GONE);
                            }
                            commentCount = commentCount - 1;
                            commentCountView.setText(commentCount + "条");
                        }
                    }
                } catch (IndexOutOfBoundsException ignored) {
                }
                break;

            // When the promotion service list returns data, this screen's result is set to 1001
            // with its own intent.
            case 4:
                try {
                    if (data != null) {
                        setResult(1001, getIntent());
                    }
                } catch (IndexOutOfBoundsException ignored) {
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The token is re-read on every click, so a login completed elsewhere takes effect without
        // reloading.
        token = preferences.getString("token", "");
        switch (v.getId()) {
            case R.id.iv_report:
                // Reporting needs a login. Without a token, login opens with request code 0.
                if (!token.equals("")) {
                    ItemBean bean = new ItemBean();
                    bean.setType(bizType);
                    bean.setId(detailId);
                    ActivityNavigator.startActivity(this, ReportActivity.class, "report_data", bean);
                } else {
                    ActivityNavigator.startForResult(this, LoginActivity.class, 0);
                }
                break;
            case R.id.read_comment:
            // Both comment entry points open the same input dialog, and both require a login
            // first.
            case R.id.to_all_comment_none:
                if (token.equals("")) {
                    ActivityNavigator.startForResult(this, LoginActivity.class, 0);
                } else {
                    try {
                        keyboardDialog = new KeyboardDialog("请输入评论", new KeyboardDialog.OnKeyboardSubmitListener() {
                            @Override
                            public void onSubmit(String content) {
                                // The token is checked again at submit time. If it is empty by
                                // then, login opens instead of posting.
                                token = preferences.getString("token", "");
                                if (!token.equals("")) {
                                    CircleApi.postComment(token, SupplyAndDemandActivity.this, new ResultCallback() {
                                        @Override
                                        public void onResult(PluginResult result) {
                                            if (result.getStatus().equals(Status.OK)) {
                                                ToastUtil.showToast(SupplyAndDemandActivity.this, "评论成功", 1500);
                                                // On success the list and paging are reset and page
                                                // 1 is reloaded, so showComments builds a new
                                                // adapter. The count is raised locally, and the
                                                // scroll to commentScrollY is posted to
                                                // scrollHandler so that it runs after this callback
                                                // returns.
                                                comments = new ArrayList<>();
                                                pageNo = 1;
                                                loadComments();
                                                commentCount = commentCount + 1;
                                                commentCountView.setText(commentCount + "条");
                                                scrollHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scrollView.scrollTo(0, commentScrollY);
                                                    }
                                                });
                                            } else {
                                                ToastUtil.showToast(SupplyAndDemandActivity.this, "评论失败", 1500);
                                            }
                                            // The dialog closes after both success and failure.
                                            // The typed text was URL-encoded with
                                            // StringUtils.encode before sending.
                                            keyboardDialog.dismiss();
                                        }
                                    }, bizType, detailId, StringUtils.encode(content), preferences.getString("nickName", ""), preferences.getString("avatar", ""));
                                } else {
                                    ActivityNavigator.startForResult(SupplyAndDemandActivity.this, LoginActivity.class, 0);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, R.layout.dialog_comment_keyboard_text);
                        keyboardDialog.show(getSupportFragmentManager(), "dialog");
                    } catch (Exception ignored) {

                    }
                }
                break;
            case R.id.rl_map:
                // Opens a map at the parsed coordinates, labelled with the address and the title.
                CityHelper.openMap(SupplyAndDemandActivity.this, latitude, longitude, address, title);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The next page is requested right away. If it fails, loadComments rolls pageNo back by
        // one.
        pageNo = pageNo + 1;
        loadComments();
    }

    /**
     * Moves scrollInfoLayout between the content's parentLayout and the pinned fixedInfoLayout. A
     * negative commentScrollY keeps it in the content. The parent checks make each move happen
     * once per crossing; they also avoid adding a view that still has a parent, which Android
     * rejects with IllegalStateException.
     */
    @Override
    public void onScrollChanged(int scrollY) {
        // pin the info bar under the title once the comment area is reached
        if (scrollY < commentScrollY || commentScrollY < 0) {
            if (scrollInfoLayout.getParent() != parentLayout) {
                fixedLine.setVisibility(View.GONE);
                fixedInfoLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
                fixedInfoLayout.removeView(scrollInfoLayout);
                parentLayout.addView(scrollInfoLayout);
            }
        } else {
            if (scrollInfoLayout.getParent() != fixedInfoLayout) {
                fixedInfoLayout.setBackgroundColor(Color.WHITE);
                fixedLine.setVisibility(View.VISIBLE);
                parentLayout.removeView(scrollInfoLayout);
                fixedInfoLayout.addView(scrollInfoLayout);
            }
        }
    }

    @Override
    public void onApplyClick() {
    }

    /**
     * The confirm text depends on the state passed in: 0 gets the plain warning, and any other
     * value warns about losing a publish slot. After confirmation, a signed delete request is
     * sent. Success sets status code 13, hides the title icons and reports "delete"; a body with
     * Success false changes nothing, and a non-OK status shows a network error toast.
     */
    @Override
    public void onDeleteClick(int state) {
        String tip;
        if (state == 0) {
            tip = "删除后不可恢复，确定删除本信息吗？";
        } else {
            tip = "删除待审核信息将会减少一条可发布数确定要删除吗？";
        }
        messageDialog = new ConfirmDialog(this, true, tip,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // ParamSigner.createParams supplies the base parameters. The business
                        // type, id and token are added, and buildQuery serialises them onto the
                        // endpoint URL.
                        Map<String, String> params = ParamSigner.createParams();
                        params.put("biztype", bizType);
                        params.put("id", detailId);
                        params.put("token", token);
                        String url = AppConfig.baseUrl + "v2/userpublish/delete?" + ParamSigner.buildQuery(params);
                        CircleApi.sendRequest(SupplyAndDemandActivity.this, url, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
                                        boolean success = jsonObject.getBoolean("Success");
                                        if (success) {
                                            bottomLayout.updateStatus(13, isTop);
                                            titleBar.setTitle_iv_leftVisibility(View.GONE);
                                            titleBar.setTitle_iv_rightVisibility(View.GONE);
                                            setPublishResult(getIntent(), "delete", null);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.showToast(SupplyAndDemandActivity.this, "网络异常", 1500);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        messageDialog.show();
    }

    /**
     * Copies the parsed listing into a PublishBean with flag -1, including publishImages, the
     * video fields and the displayed poster label. It then opens the sale or buy edit screen with
     * request code 1, whose result triggers the reload in onActivityResult.
     */
    @Override
    public void onModifyClick() {
        PublishBean publishData = new PublishBean();
        publishData.setFlag(-1);
        publishData.setId(detailId);
        publishData.setProvince(province);
        publishData.setCity(city);
        publishData.setAddress(address);
        publishData.setLat(latitude);
        publishData.setLng(longitude);
        publishData.setImages(publishImages);
        publishData.setCategory(category);
        publishData.setCateValue(categoryTitle);
        publishData.setSubcate(subcate);
        publishData.setSubValue(subcateTitle);
        publishData.setContact(contact);
        publishData.setContent(content);
        publishData.setPhone(phone);
        publishData.setTitle(title);
        publishData.setQq(qq);
        publishData.setChatOnly(chatOnly);
        publishData.setPosterType(posterType);
        publishData.setPoster(posterView.getText().toString());
        publishData.setPrice(price);
        publishData.setVideoUrl(videoUrl);
        publishData.setVideoImg(videoImg);
        publishData.setType(bizType);
        if (bizType.equals("sale")) {
            ActivityNavigator.startWithExtraForResult(this, SupplyActivity.class, "pub_data", publishData, 1);
        } else {
            ActivityNavigator.startWithExtraForResult(this, WantedBuyActivity.class, "pub_data", publishData, 1);
        }
    }

    /**
     * After confirmation, a signed request goes to the finish endpoint. Success sets status code 1
     * and reports "withdraw"; a non-OK status shows a network error toast.
     */
    @Override
    public void onCompleteClick() {
        messageDialog = new ConfirmDialog(this, true, "确定下架本信息吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Map<String, String> params = ParamSigner.createParams();
                        params.put("biztype", bizType);
                        params.put("id", detailId);
                        params.put("token", token);
                        String url = AppConfig.baseUrl + "v2/userpublish/finish?" + ParamSigner.buildQuery(params);
                        CircleApi.sendRequest(SupplyAndDemandActivity.this, url, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
                                        boolean success = jsonObject.getBoolean("Success");
                                        if (success) {
                                            bottomLayout.updateStatus(1, isTop);
                                            setPublishResult(getIntent(), "withdraw", null);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.showToast(SupplyAndDemandActivity.this, "网络异常", 1500);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        messageDialog.show();
    }

    @Override
    public void onGeneralizeClick() {
        // The top dialog returns an int. Selection 0 opens the service list with subcate 12 and a
        // bizInfo JSON string such as {"id":"42","type":"sale"}, using request code 4. Any other
        // selection sets this screen's result to 1001.
        dialogManager.showTopDialog(this, bizType, detailId, isTop, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                int selection = (int) result.getMessage();
                if (selection == 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id", detailId);
                        object.put("type", bizType);
                        ActivityNavigator.startWithExtrasForResult(SupplyAndDemandActivity.this, ServiceListActivity.class,
                                "subcate", 12,
                                "bizInfo", object.toString(), 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    SupplyAndDemandActivity.this.setResult(1001, getIntent());
                }
            }
        });
    }

    /**
     * Calling is delegated to the bottom bar, which gets the listing phone, id, title and header
     * title.
     */
    @Override
    public void onCallClick() {
        bottomLayout.showPublishDialog(this, phone, detailId, title, headerTitle);
    }

    /**
     * Chat is delegated to the bottom bar with both user ids and the poster's avatar and nickname
     * from the last parse.
     */
    @Override
    public void onChatClick() {
        bottomLayout.openChat(loginId, userId, userAvatar, userNickname);
    }

    /**
     * Sends the same signed delete request and applies the same success handling as onDeleteClick,
     * but always with a single fixed confirm text.
     */
    @Override
    public void onDeleteTextClick() {
        messageDialog = new ConfirmDialog(this, true, "确定删除本信息吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Map<String, String> params = ParamSigner.createParams();
                        params.put("biztype", bizType);
                        params.put("id", detailId);
                        params.put("token", token);
                        String url = AppConfig.baseUrl + "v2/userpublish/delete?" + ParamSigner.buildQuery(params);
                        CircleApi.sendRequest(SupplyAndDemandActivity.this, url, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
                                        boolean success = jsonObject.getBoolean("Success");
                                        if (success) {
                                            bottomLayout.updateStatus(13, isTop);
                                            titleBar.setTitle_iv_leftVisibility(View.GONE);
                                            titleBar.setTitle_iv_rightVisibility(View.GONE);
                                            setPublishResult(getIntent(), "delete", null);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.showToast(SupplyAndDemandActivity.this, "网络异常", 1500);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        messageDialog.show();
    }

    /**
     * After confirmation, the signed reshelf request is sent as a POST. Success sets status code
     * 11 and reports "republish". A non-OK status shows nothing.
     */
    @Override
    public void onRepublishClick() {
        messageDialog = new ConfirmDialog(this, true, "确定重新上架吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Map<String, String> params = ParamSigner.createParams();
                        params.put("biztype", bizType);
                        params.put("id", detailId);
                        params.put("token", token);
                        String url = AppConfig.baseUrl + "v2/userpublish/reshelf?" + ParamSigner.buildQuery(params);
                        CircleApi.sendPostRequest(SupplyAndDemandActivity.this, url, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
                                        boolean success = jsonObject.getBoolean("Success");
                                        if (success) {
                                            bottomLayout.updateStatus(11, isTop);
                                            setPublishResult(getIntent(), "republish", null);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        messageDialog.show();
    }
}
