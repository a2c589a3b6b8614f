/*
 * Shows one pig-trade post with its images, video cover, fields and paged comments, and offers
 * either owner actions or viewer actions in the bottom bar. initListeners sets the layout, then
 * bindViews wires views and the three image lists, then initData calls setListeners and
 * loadDetail. loadDetail's OK result goes through handleFailure and then parseDetail, which fills
 * the fields, the banner and the bottom bar. Comments load 20 per page through loadComments into
 * the shared comments list and CommentAdapter2. Collect, share, report, comment and the bottom-bar
 * actions call CircleApi. Results from the publish, reply and service-list screens return through
 * onActivityResult as request codes 1, 2 and 4.
 */
package com.pelvalio.classified.ui.activity.info;

import com.pelvalio.classified.config2.AppConfig;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.okhttp.ParamSigner;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.database.AnalyticsHelper;
import com.pelvalio.classified.database.LikeStore;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.comment.Comment;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.share.ShareHelper;
import com.pelvalio.classified.plugin.banner.Banner;
import com.pelvalio.classified.plugin.banner.listener.BannerClickListener;
import com.pelvalio.classified.plugin.video.view.VideoPlayActivity;
import com.pelvalio.classified.ui.activity.common.ReportActivity;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity;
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
import com.pelvalio.classified.ui.widget.pulltorefresh.XScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生猪交易详情
 */
public class PigTradeDetailsActivity extends BaseActivity implements View.OnClickListener,
        DetailsBottomLayout.OnBottomDetailClickListener, LoadingLayout.OnRefreshListener, XScrollView.OnPullRefreshListener {

    /**
     * Its left icon toggles collect and its right icon opens the share dialog; both icons are
     * hidden when the detail fails to load or the post is deleted.
     */
    private MainTitleBar titleBar;
    private TextView titleText;
    /**
     * Hosts the inflated content view; pulling up on it calls onLoadMore, which fetches the next
     * comment page.
     */
    private XScrollView scrollView;
    private TextView priceText;
    private LoadingLayout loadingLayout;
    /**
     * Pull-down refresh of the detail; its own load-more is disabled in setListeners because
     * comment paging runs through scrollView.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * parseDetail shows owner actions through updateStatus when loginId equals the poster's
     * userId, otherwise viewer actions through updateRecruitStatus.
     */
    private DetailsBottomLayout bottomLayout;

    private TextView dateText;
    private TextView clickText;
    private TextView contactText;
    private TextView classifyText;
    private TextView addressText;
    private TextView contentText;
    private TextView numText;
    private TextView weightText;
    private TextView timeText;
    private TextView topText;
    private TextView posterText;
    /**
     * Visible only when price is nonzero; its text is "/" followed by the response's price_unit.
     */
    private TextView unitText;
    private Banner banner;
    private LinearLayout mapLayout;
    private LinearLayout numLayout;
    private LinearLayout weightLayout;
    private LinearLayout timeLayout;
    private LinearLayout contactLayout;


    private ImageView reportIcon;
    // 轮播图
    private RelativeLayout bannerLayout;

    private TextView bannerPageText;
    /**
     * For a video, parseDetail puts an entry at index 0 with state 1 and the video URL in
     * fileNames, so banner clicks can tell video from image by position.
     */
    private List<ImageBean> bannerImages;// 用于存的是uri，拿来选择预览
    /**
     * Gets the same prepend-at-0 for a video cover as bannerImages, so a banner position points to
     * the same item in both lists; its size drives the page counter.
     */
    private List<ImageBean> bannerThumbs;//用于显示在banner上
    /**
     * Holds only album images, never the video, and is handed to PublishBean in onModifyClick.
     */
    private List<ImageBean> publishImages;//不用于显示，再进入发布界面时传参用
    // 评论模块
    private LinearLayout commentNoneLayout;
    private MyListView commentListView;
    private CommentAdapter2 commentAdapter;
    private TextView commentNumText;// 顶部评论数量
    /**
     * One-based comment page; it is reset to 1 before a first load and after a posted comment, and
     * onLoadMore increments it. refreshCommentAdapter builds a new adapter only when it is 1.
     */
    private int pageIndex;
    /**
     * Starts from Data.comment.count and afterwards changes only by increments and decrements on
     * posting and deleting; it is never recounted from the list.
     */
    private int commentCount;
    private LinearLayout listBottomLayout;
    private LinearLayout readCommentLayout;
    private LinearLayout toAllCommentNoneLayout;

    // 本地缓存的点赞记录
    private LikeStore likeStore;

    private LinearLayout topLayout;
    private RelativeLayout scrollInfoLayout;
    /**
     * Computed in onWindowFocusChanged and used to scroll to the comment area after a successful
     * post.
     */
    private int scrollOffset;

    /**
     * Set on item click and read back in onActivityResult for request code 2; an out-of-range
     * value is caught there.
     */
    private int clickedCommentIndex;
    /**
     * Replaced by a new list after a successful post, so later page loads append to the fresh
     * list.
     */
    protected List<Comment> comments;

    /**
     * Taken from the "detail_id" intent extra; used by every request, the share URL and the report
     * data.
     */
    private String detailId;// 帖子ID
    /**
     * 0 when the preference is missing; compared with userId to decide owner or viewer mode.
     */
    private int loginId;// 当前用户id
    // 轮播图
    private String imageUrl;

    private String addTime;
    private String address;
    private double lat;
    private double lng;
    private String categoryTitle;
    private String subcateTitle;
    private String title;
    private String posterTypeValue;
    private String posterTypeTitle;
    private String content;
    private String videoUrl;
    private String videoImage;
    /**
     * Assigned only when "price" is non-null; a value of 0 makes the price text read "面议"
     * (negotiable).
     */
    private double price;
    private String contact;
    private String phone;
    private int quantity;

    private int weight;
    private String cansaleTime;
    private boolean chatOnly;
    /**
     * True when sort.top_sort is above 0; passed to every updateStatus call.
     */
    private boolean isTop;
    /**
     * Set from Extend.is_collect and flipped by the collect callbacks; left unchanged when the
     * response has no Extend.
     */
    private boolean isCollected;
    /**
     * Computed only for viewers and passed as the third argument of updateRecruitStatus.
     */
    private int ownPhoneFlag;// 当前用户手机号与帖子电话相同时为1
    /**
     * Passed to updateStatus when the owner views the post.
     */
    private int state;// 帖子状态

    private String clickCount;
    private String subtype;
    /**
     * An empty value is replaced with AppConfig.iconUrl when sharing.
     */
    private String coverImage;
    private String summary;

    public KeyboardDialog keyboardDialog;

    /**
     * province, city, category and subcate are filled by parseDetail and copied into PublishBean
     * for editing.
     */
    protected String province;
    protected String city;
    protected String category;
    protected String subcate;

    /**
     * avatar, nickname and userId describe the poster; openChat receives them together with
     * loginId.
     */
    public String avatar;
    public String nickname;
    public int userId;

    /**
     * Sets only the activity name; the layout and views are set up in initListeners.
     */
    @Override
    public void initView() {
        activityName = "PigTradeDetailsActivity";
    }

    /**
     * setContentView has to come first because bindViews looks views up in that layout, and
     * initData needs the bound views.
     */
    @Override
    public void initListeners() {
        setContentView(R.layout.activity_pig_trade_details);
        bindViews();
        initData();

    }

    /**
     * Binds views from both the activity layout and the inflated content layout, sets the banner's
     * click handling and height, and reads the post id, user id and token. It also creates the
     * empty image lists that parseDetail fills.
     */
    public void bindViews() {
        scrollView = findViewById(R.id.show_success);
        titleBar = (MainTitleBar) findViewById(R.id.titleBar);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        bottomLayout = (DetailsBottomLayout) findViewById(R.id.detailsBottomLayout);

        // The post body is inflated separately and placed inside scrollView, so every content view
        // below is found through this view, not the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.item_pig_trade_content, null);
        scrollView.setView(view);

        titleText = view.findViewById(R.id.tv_title);
        commentListView = view.findViewById(R.id.details_comment_lv);
        commentNoneLayout = view.findViewById(R.id.comment_none);
        commentNumText = view.findViewById(R.id.comment_num);
        readCommentLayout = view.findViewById(R.id.read_comment);
        scrollInfoLayout = view.findViewById(R.id.scroll_info_layout);
        listBottomLayout = view.findViewById(R.id.list_bottom);
        toAllCommentNoneLayout = view.findViewById(R.id.to_all_comment_none);
        topLayout = view.findViewById(R.id.top_layout);
        priceText = view.findViewById(R.id.tv_price);
        dateText = view.findViewById(R.id.tv_date);
        clickText = view.findViewById(R.id.tv_click);
        addressText = view.findViewById(R.id.tv_address);
        classifyText = view.findViewById(R.id.tv_classify);
        contactText = view.findViewById(R.id.tv_contact);
        contentText = view.findViewById(R.id.tv_content);
        numText = view.findViewById(R.id.tv_num);
        timeText = view.findViewById(R.id.tv_time);
        topText = view.findViewById(R.id.tv_top);
        weightText = view.findViewById(R.id.tv_weight);
        posterText = view.findViewById(R.id.tv_poster);
        unitText = view.findViewById(R.id.tv_unit);
        bannerPageText = (TextView) view.findViewById(R.id.tv_bannerPage);
        banner = view.findViewById(R.id.banner);
        mapLayout = view.findViewById(R.id.layout_map);
        numLayout = view.findViewById(R.id.layout_num);
        weightLayout = view.findViewById(R.id.layout_weight);
        timeLayout = view.findViewById(R.id.layout_time);
        contactLayout = view.findViewById(R.id.layout_contact);
        reportIcon = view.findViewById(R.id.iv_report);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.bannerLayout);

        //点击图片放大，视频则播放
        banner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // A nonzero state marks the video entry (parseDetail sets it to 1), which opens
                // the player with the URL kept in fileNames; images open a preview of bannerImages
                // starting at the tapped position.
                if (bannerImages.get(position).getState() != 0) {
                    ActivityNavigator.start(PigTradeDetailsActivity.this, VideoPlayActivity.class,
                            "video_path", bannerImages.get(position).getFileNames());
                } else {
                    ImagePicker.preview(PigTradeDetailsActivity.this, bannerImages, position);
                }
            }
        });
        ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
        // The height is set to three quarters of the screen width in integer pixels, for example
        // 1080 wide gives 810.
        params.height = ToastUtil.getScreenWidth((Context) this) * 3 / 4;

        bannerLayout.setLayoutParams(params);

        likeStore = new LikeStore(this);
        detailId = getIntent().getStringExtra("detail_id");
        loginId = preferences.getInt("loginId", 0);

        bannerThumbs = new ArrayList<>();
        publishImages = new ArrayList<>();
        bannerImages = new ArrayList<>();
        // Read once here; the click handlers read it again before each use so a login made later
        // is picked up.
        loginToken = preferences.getString("token", "");

    }

    /**
     * 计算评论成功后滚动到评论区的偏移量
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every gain of focus, so the value is refreshed after returning from other
        // screens. Offset = topLayout bottom − scrollInfoLayout height − status bar + 60dp; for
        // example 1500 − 200 − 60 + 180 = 1420 px.
        if (hasFocus) {
            scrollOffset = topLayout.getBottom() - scrollInfoLayout.getHeight() -
                    ToastUtil.getStatusBarHeight((Context) this) + ToastUtil.dp2px(this, 60.0F);
        }
    }

    /**
     * Sets up refresh, comment paging and clicks, share, the banner page counter and the collect
     * toggle. It also starts the first comment page load.
     */
    private void setListeners() {
        // init is called before the listener and load-more flag are set on scrollView.
        scrollView.init();

        scrollView.setIXScrollViewListener(this);
        scrollView.setPullLoadEnable(true);

        refreshLayout.setEnableLoadMore(false);
        //设置对应的刷新View
        refreshLayout.setRefreshHeader(ToastUtil.createRefreshHeader((Context) this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // parseDetail only appends to the image lists, so they are emptied before
                // reloading; otherwise every refresh would repeat the images. The header closes
                // after 500 ms whatever the request returns.
                bannerImages.clear();
                publishImages.clear();
                bannerThumbs.clear();
                bannerImages = new ArrayList<>();
                loadDetail(false);
                refreshlayout.finishRefresh(500);
            }
        });

        // The list must exist before loadComments' callback appends to it. pageIndex 1 makes
        // refreshCommentAdapter create the adapter.
        comments = new ArrayList<>();
        commentListView.setFocusable(false);
        commentListView.setFocusableInTouchMode(false);
        pageIndex = 1;
        loadComments();
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Kept for onActivityResult; the reply screen is started with request code 2.
                clickedCommentIndex = i;
                //跳转到更多回复页面
                ActivityNavigator.start(PigTradeDetailsActivity.this, ReplyCommentActivity.class,
                        "reply_data", comments.get(i), "user_id", userId, 2);
            }
        });
        commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {
                dialogManager.showCommentDialog(PigTradeDetailsActivity.this, comments.get(i));
                return true;
            }
        });

        titleBar.setOnTitleIvRightOnClickListener(new MainTitleBar.OnTitleRightIconClickListener() {
            @Override
            public void onRightIconClick() {
                dialogManager.showShareDialog(PigTradeDetailsActivity.this, R.layout.dialog_share_layout, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // For example, detailId "42" gives AppConfig.shareUrl +
                        // "/pigtrade/42.html".
                        String shareUrl = AppConfig.shareUrl + "/pigtrade/" + detailId + ".html";
                        if (coverImage.equals("")) {
                            coverImage = AppConfig.iconUrl;

                        }
                        // The dialog's result message, cast to int, picks the target: 1 and 2 make
                        // the same call with scene 0 or 1, 3 and 4 use the other two helpers, and
                        // any other value shares nothing.
                        switch ((int) result.getMessage()) {
                            case 1:
                                ShareHelper.shareWeChat(PigTradeDetailsActivity.this, 0, title, summary, coverImage, shareUrl);
                                break;
                            case 2:
                                ShareHelper.shareWeChat(PigTradeDetailsActivity.this, 1, title, summary, coverImage, shareUrl);
                                break;
                            case 3:
                                ShareHelper.shareQQ(PigTradeDetailsActivity.this, coverImage, title, summary, shareUrl);
                                break;
                            case 4:
                                ShareHelper.shareQZone(PigTradeDetailsActivity.this, coverImage, title, summary, shareUrl);
                                break;
                        }
                    }
                });
            }
        });

        // The lists are still empty here, so this shows "1/0" until parseDetail sets the real
        // count.
        bannerPageText.setText("1/" + bannerThumbs.size());

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position to a 1-based counter. With 3 thumbs: position 0 shows
                // "3/3", 2 shows "2/3", 3 shows "3/3", and 4 shows "1/3".
                int pi = position;
                if (pi > bannerThumbs.size()) {
                    pi = 1;
                } else if (pi == 0) {
                    pi = bannerThumbs.size();
                }
                bannerPageText.setText(pi + "/" + bannerThumbs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        titleBar.setOnTitleIvLeftOnClickListener(new MainTitleBar.OnTitleLeftClickListener() {
            @Override
            public void onLeftClick() {
                //收藏
                loginToken = preferences.getString("token", "");
                // Without a token the login screen opens with request code 0 and nothing is
                // toggled.
                if (loginToken.equals("")) {
                    ActivityNavigator.start(PigTradeDetailsActivity.this, LoginActivity.class, 0);
                } else {
                    // The icon is disabled until the callback returns, to block repeat taps. Each
                    // callback enables it again whatever the status, but changes isCollected and
                    // the icon only on OK.
                    titleBar.setTitle_iv_leftEnable(false);
                    if (isCollected) {
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                titleBar.setTitle_iv_leftEnable(true);
                                if (result.getStatus().equals(Status.OK)) {
                                    isCollected = false;
                                    ToastUtil.show(PigTradeDetailsActivity.this, "已取消", 1000L);
                                    titleBar.setTitle_left_image(R.drawable.nav_fav_none);
                                }
                            }
                        };
                        CircleApi.cancelCollect(loginToken, "pigtrade", detailId, PigTradeDetailsActivity.this, callback);
                    } else {
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                titleBar.setTitle_iv_leftEnable(true);
                                if (result.getStatus().equals(Status.OK)) {
                                    isCollected = true;
                                    ToastUtil.show(PigTradeDetailsActivity.this, "已收藏", 1000L);
                                    titleBar.setTitle_left_image(R.drawable.nav_fav);
                                }
                            }
                        };
                        CircleApi.addCollect(loginToken, "pigtrade", detailId, PigTradeDetailsActivity.this, callback);
                    }
                }
            }
        });
    }

    /**
     * Requests page pageIndex with 20 rows for "pigtrade" and this post, using the stored token.
     * It appends parsed rows to comments, toggles the empty-state and list-bottom views, and hands
     * the list to refreshCommentAdapter.
     */
    private void loadComments() {
        CircleApi.loadComments(this, "pigtrade", detailId, pageIndex, 20, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // Ends the footer's loading state first, on every outcome.
                scrollView.stopLoadMore();
                if (result.getStatus().equals(Status.OK)) {
                    try {
                        JSONObject object = new JSONObject(result.getMessage().toString());
                        JSONArray rows = object.getJSONArray("Rows");
                        // An empty page turns off further pulls; the end-of-list footer shows if
                        // earlier pages had comments, otherwise the empty-state layout shows.
                        if (rows.length() == 0) {
                            // 没有更多加载更多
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
                            // A short page is the last: 7 rows show no-more, while exactly 20
                            // keeps load-more on, so the next pull may return 0 rows and take the
                            // branch above.
                            if (rows.length() < 20) {
                                scrollView.showNoMoreData();
                                listBottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                scrollView.showLoadMore();
                                listBottomLayout.setVisibility(View.GONE);
                            }

                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject data = rows.getJSONObject(i);
                                // getString, getInt and getJSONObject throw on missing keys; the
                                // catch then ends the loop, rows already added stay in comments
                                // and the adapter is not refreshed for this page.
                                String id = data.getString("id");

                                JSONObject user = data.getJSONObject("user");
                                int commenterUserId = user.optInt("id");
                                String commenterNickName = user.optString("nickname");
                                String commenterAvatar = user.optString("avatar");
                                int like_count = data.getInt("like_count");
                                int reply_count = data.getInt("reply_count");
                                String commenterContent = data.optString("content");
                                String commenterTime = data.optString("add_time");

                                Comment comment = new Comment();
                                comment.setId(id);
                                comment.setAvatar(commenterAvatar);
                                comment.setNickname(commenterNickName);
                                comment.setContent(commenterContent);
                                comment.setLikeCount(like_count);
                                comment.setReplyCount(reply_count);
                                comment.setTime(commenterTime);
                                comment.setUserId(commenterUserId);
                                comment.setType(0);
                                comment.setCommentId(id);
                                // setAnInt receives the poster's userId, not the commenter's.
                                comment.setAnInt(userId);
                                // 是否点赞
                                if (likeStore.query(id, 0) != null) {// 有点赞
                                    comment.setLiked(true);
                                } else {
                                    comment.setLiked(false);
                                }
                                comments.add(comment);
                            }

                            refreshCommentAdapter();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure only the footer text changes to "加载失败" (load failed); comments
                    // stay as they were.
                    scrollView.setFooterText("加载失败");
                }
            }
        }, preferences.getString("token", ""));
    }

    /**
     * Page 1 builds a new CommentAdapter2 over comments, and later pages push the same list into
     * the existing adapter. The delete listener is registered again on every call.
     */
    private void refreshCommentAdapter() {
        if (pageIndex == 1) {
            commentAdapter = new CommentAdapter2(this, comments);
            commentListView.setAdapter(commentAdapter);
        } else {
            commentAdapter.setData(comments);
            commentAdapter.notifyDataSetChanged();
        }

        if (commentAdapter != null) {
            commentAdapter.setCommentAdapterListener(new CommentAdapter2.CommentAdapterListener() {
                @Override
                public void onCommentDeleted() {//子评论删除后回调
                    // Lowers the count by one for each deletion reported by the adapter and shows
                    // the empty state when the list becomes empty.
                    commentCount--;
                    commentNumText.setText(commentCount + "条");
                    if (comments.size() == 0) {
                        commentNoneLayout.setVisibility(View.VISIBLE);
                        listBottomLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void initData() {
        // setListeners runs before loadDetail so the comment list and the refresh handlers exist
        // when the detail arrives.
        setListeners();
        loadDetail(true);

        loadingLayout.setOnRefreshListener(this);
        mapLayout.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        toAllCommentNoneLayout.setOnClickListener(this);
        readCommentLayout.setOnClickListener(this);
        bottomLayout.setOnBottomDetailClickListener(this);
    }

    /**
     * 加载帖子详情
     */
    private void loadDetail(boolean isFirst) {
        // Refreshes pass false and the first load and the retry pass true. The callback gets
        // Loading, OK, Error and Finish states, and the title icons are shown only after a valid
        // OK.
        CircleApi.loadDetail(isFirst, detailId, AppConfig.baseUrl + "v2/PigTrade/detail?", new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        // handleFailure returns true when the server's Success flag is false; it
                        // has already shown the no-data view, so parsing is skipped.
                        if (!handleFailure(String.valueOf(result.getMessage()))) {
                            loadingLayout.hideLoadingView();
                            titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
                            titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
                            parseDetail(String.valueOf(result.getMessage()));

                        }
                        break;
                    case Error:
                        titleBar.setTitle_iv_leftVisibility(View.GONE);
                        titleBar.setTitle_iv_rightVisibility(View.GONE);
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        });
    }

    /**
     * 解析帖子详情
     *
     * @param result 已验证有效的json字符串
     */
    private void parseDetail(String result) {
        // Reads the response's Data object into fields and views. getJSONObject for user, areas,
        // location, categories and sort, getInt for state and getBoolean for is_chatonly throw on
        // missing keys, so the catch stops the method and later views keep their previous content.
        try {
            JSONObject json = new JSONObject(result);

            JSONObject data = json.getJSONObject("Data");

            JSONObject user = data.getJSONObject("user");
            userId = user.getInt("id");
            this.avatar = user.optString("avatar");
            this.nickname = user.optString("nickname");
            title = data.optString("title");
            state = data.getInt("state");

            JSONObject areas = data.getJSONObject("areas");
            province = areas.optString("province");
            // city and address are set only when present; otherwise they keep what an earlier load
            // stored.
            if (areas.has("city")) {
                city = areas.optString("city");
            }
            if (areas.has("addr")) {
                address = areas.optString("addr");
            }
            JSONObject location = areas.getJSONObject("location");
            lat = location.getDouble("lat");
            lng = location.getDouble("lng");
            addTime = data.optString("add_time");
            content = data.optString("content");
            clickCount = data.optString("click");
            contact = data.optString("contact");
            coverImage = data.optString("cover_image");
            summary = data.optString("summary");

            // Each album entry with a non-empty img adds one item to bannerImages, bannerThumbs
            // and publishImages in the same order; empty URLs are skipped.
            if (!data.isNull("albums")) {
                JSONArray albums = data.getJSONArray("albums");
                if (albums.length() == 0) {
                    banner.setVisibility(View.GONE);
                } else {
                    banner.setVisibility(View.VISIBLE);
                    for (int i = 0; i < albums.length(); i++) {
                        JSONObject imgObject = albums.getJSONObject(i);
                        imageUrl = imgObject.optString("img");
                        if (!imageUrl.equals("")) {
                            ImageBean image = new ImageBean();
                            image.setUploadUrl(imageUrl);
                            image.setImageSize("_640_480");//跟编辑页面的图片大小区分
                            bannerImages.add(image);

                            ImageBean bannerImage = new ImageBean();
                            // The banner shows the URL sized by getSizedUrl with "_640_480", while
                            // preview and editing keep the plain URL.
                            bannerImage.setUploadUrl(ImagePicker.getSizedUrl(imageUrl, "_640_480"));
                            bannerImage.setState(0);
                            bannerThumbs.add(bannerImage);

                            ImageBean publishImage = new ImageBean();
                            publishImage.setUploadUrl(imageUrl);
                            publishImage.setId("");
                            publishImage.setNotify(true);
                            publishImage.setProcess(1);
                            publishImages.add(publishImage);
                        }
                    }
                }
            }

            // The video cover is put at index 0 of both banner lists so positions stay aligned. An
            // empty img adds nothing, and a missing url or img key throws and ends parsing.
            if (!data.isNull("voice")) {
                JSONObject voice = data.getJSONObject("voice");
                videoUrl = voice.getString("url");
                videoImage = voice.getString("img");
                if (!"".equals(videoImage)) {
                    banner.setVisibility(View.VISIBLE);
                    ImageBean bannerImage = new ImageBean();
                    bannerImage.setUploadUrl(videoImage);
                    bannerImage.setState(1);
                    bannerThumbs.add(0, bannerImage);

                    ImageBean image = new ImageBean();
                    image.setUploadUrl(videoImage);
                    image.setFileNames(videoUrl);
                    image.setImageSize("_640_480");
                    image.setState(1);
                    bannerImages.add(0, image);

                }
            }

            if (!data.isNull("price")) {
                price = data.getDouble("price");
            }
            JSONObject posterType = data.optJSONObject("poster_type");
            // A missing poster_type leaves both values empty, and the poster label is then hidden
            // below.
            posterTypeTitle = posterType != null ? posterType.optString("title") : "";
            posterTypeValue = posterType != null ? posterType.optString("value") : "";

            subtype = data.optString("subtype");

            JSONObject categories = data.getJSONObject("categories");
            category = categories.optString("category");
            categoryTitle = categories.optString("category_title");

            subcate = categories.optString("subcate");
            subcateTitle = categories.optString("subcate_title");
            // The user's saved mobile is compared with the post phone to set ownPhoneFlag, for
            // viewers only.
            String  mobile = preferences.getString("userMobile","");
            phone =  data.optString("phone");


            chatOnly = data.getBoolean("is_chatonly");
            JSONObject commentJson = data.optJSONObject("comment");
            if (commentJson != null) {
                commentCount = commentJson.optInt("count");
            }

            // Extend sits beside Data at the top level and carries the collect state.
            if (json.has("Extend")) {
                JSONObject extend = json.getJSONObject("Extend");
                isCollected = extend.getBoolean("is_collect");
            }

            if (isCollected) {
                titleBar.setTitle_left_image(R.drawable.nav_fav);
            } else {
                titleBar.setTitle_left_image(R.drawable.nav_fav_none);
            }

            JSONObject sort = data.getJSONObject("sort");
            int top_sort = sort.optInt("top_sort");
            if (top_sort > 0) {
                isTop = true;
                topText.setVisibility(View.VISIBLE);
            } else {
                isTop = false;
                topText.setVisibility(View.GONE);
            }

            // Same ids mean the owner is viewing, which gets the state-based owner actions instead
            // of call and chat.
            if (loginId != userId) {//非用户自己
                if (mobile.equals(phone)) {
                    ownPhoneFlag = 1;
                } else {
                    ownPhoneFlag = 0;
                }
                bottomLayout.updateRecruitStatus(0, chatOnly, ownPhoneFlag);

            } else {
                //用户自己
                bottomLayout.updateStatus(state, isTop);
            }

            titleText.setText(title);
            dateText.setText(DateFormatter.formatTime(String.valueOf(addTime)));
            // content is rendered as HTML markup, not as plain text.
            contentText.setText(Html.fromHtml(content));
            clickText.setText("浏览" + clickCount + "次");
            commentNumText.setText(commentCount + "条");
            if (contact.equals("")) {
                contactLayout.setVisibility(View.GONE);
            } else {
                contactLayout.setVisibility(View.VISIBLE);
                contactText.setText(contact);
            }
            addressText.setText(address);
            classifyText.setText(categoryTitle + "-" + subcateTitle);

            // The label is hidden when the title is empty or "0".
            if (!posterTypeTitle.equals("") && !posterTypeTitle.equals("0")) {
                posterText.setText(posterTypeTitle);
            } else {
                posterText.setVisibility(View.GONE);
            }

            //价格
            if (price != 0) {
                // Drops a trailing ".0": 1200.0 prints as "1200.0", its tail from the dot is ".0",
                // so "1200元" shows; 12.5 has tail ".5" and shows "12.5元".
                if (String.valueOf(price).substring(String.valueOf(price).indexOf("."), String.valueOf(price).length()).equals(".0")) {
                    priceText.setText(String.valueOf((int) price) + "元");
                } else {
                    priceText.setText(String.valueOf(price) + "元");
                }
                unitText.setVisibility(View.VISIBLE);
            } else {
                priceText.setText("面议");
                unitText.setVisibility(View.GONE);
            }

            String price_unit = data.optString("price_unit");
            // The unit is set even when the unit label is hidden for a negotiable price.
            unitText.setText("/" + price_unit);

            //轮播图
            if (bannerThumbs.size() == 0) {
                bannerLayout.setVisibility(View.GONE);
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
                BannerHelper.showImages(banner, bannerThumbs, R.drawable.noimg3x4);
                bannerPageText.setText("1/" + bannerThumbs.size());
            }

            // Records the view with the title, post id and the category label.
            AnalyticsHelper.record(this, title, detailId, "生猪交易");

            quantity = data.optInt("quantity");
            // Zero or a missing quantity hides the row; otherwise the unit follows the number, for
            // example 30 with unit "头" shows "30头".
            if (quantity == 0) {
                numLayout.setVisibility(View.GONE);
            } else {
                numLayout.setVisibility(View.VISIBLE);
                numText.setText(quantity + price_unit);
            }

            // Zero or a missing weight hides the row; otherwise it reads, for example, "500kg".
            weight = data.optInt("weight");
            if (weight == 0) {
                weightLayout.setVisibility(View.GONE);
            } else {
                weightLayout.setVisibility(View.VISIBLE);
                weightText.setText(weight + "kg");
            }

            // An empty or missing cansale_time hides the row.
            cansaleTime = data.optString("cansale_time");
            if (cansaleTime.equals("")) {
                timeLayout.setVisibility(View.GONE);
            } else {
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(cansaleTime);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //加载帖子详情_后台验证
    private boolean handleFailure(String result) {
        try {
            JSONObject json = new JSONObject(result);
            boolean success = json.getBoolean("Success");
            if (!success) {
                titleBar.setTitle_iv_rightVisibility(View.GONE);
                titleBar.setTitle_iv_leftVisibility(View.GONE);
                loadingLayout.showNullInfo();
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onRefresh() {
        loadDetail(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // The post was edited: the lists are emptied before loadDetail appends
                        // again, and the caller is told "modify".
                        bannerImages.clear();
                        publishImages.clear();
                        bannerThumbs.clear();
                        bannerImages = new ArrayList<>();
                        loadDetail(false);
                        setPublishResult(getIntent(), "modify", null);
                    }
                    break;
                case 2://跳转至二级评论界面
                    if (data != null) {
                        // RESULT_OK adds one like and marks the comment liked; any other result
                        // code removes it and lowers the count.
                        if (resultCode == RESULT_OK) {
                            Comment comment = comments.get(clickedCommentIndex);
                            comment.setLikeCount(comment.getLikeCount() + 1);
                            comment.setLiked(true);
                            comments.set(clickedCommentIndex, comment);
                            commentAdapter.setData(comments);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            comments.remove(clickedCommentIndex);
                            commentAdapter.setData(comments);
                            commentAdapter.notifyDataSetChanged();
                            if (comments.size() == 0) {
                                commentNoneLayout.setVisibility(View.VISIBLE);
                            } else {
                                commentNoneLayout.setVisibility(View.GONE);
                            }
                            commentCount--;
                            commentNumText.setText(commentCount + "条");
                        }
                    }
                    break;
                case 4:
                    if (data != null) {
                        // Passes 1001 back to this screen's caller with the original intent.
                        setResult(1001, getIntent());
                    }
                    break;

            }

        } catch (IndexOutOfBoundsException e) {
            // 评论位置越界时忽略
        }
    }

    /**
     * Created with the activity, so posted runnables run on the main thread after the current
     * callback ends.
     */
    private Handler mainHandler = new Handler();
    @Override
    public void onClick(View v) {
        // Reads the token on each click so a login done elsewhere takes effect.
        loginToken = preferences.getString("token", "");
        switch (v.getId()) {
            case R.id.iv_report:
                loginToken = preferences.getString("token", "");
                if (loginToken.equals("")) {
                    ActivityNavigator.start(this, LoginActivity.class, 0);
                } else {
                    ItemBean idInfo = new ItemBean();
                    idInfo.setType("pigtrade");
                    idInfo.setId(detailId);
                    ActivityNavigator.start(this, ReportActivity.class, "report_data", idInfo);
                }
                break;
            case R.id.layout_map:
                // Opens the map at the post's coordinates with its address and title.
                CityHelper.openMap(this, lat, lng, address, title);
                break;
            case R.id.read_comment://评论
            // Both comment entries share this branch; without a token they open login, otherwise a
            // KeyboardDialog collects the text.
            case R.id.to_all_comment_none:
                if (loginToken.equals("")) {
                    ActivityNavigator.start(this, LoginActivity.class, 0);
                } else {//评论
                    try {
                        keyboardDialog = new KeyboardDialog("请输入评论", new KeyboardDialog.OnKeyboardSubmitListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSubmit(String value) {
                                // Read again on submit, because the token may have changed while
                                // the dialog was open.
                                loginToken = preferences.getString("token", "");
                                if (!loginToken.equals("")) {
                                    // On OK the list and page are reset and reloaded, the count
                                    // rises by one, and the scroll is posted so it runs after this
                                    // callback. The dialog is dismissed on both outcomes.
                                    CircleApi.postComment(loginToken, PigTradeDetailsActivity.this, new ResultCallback() {
                                        @Override
                                        public void onResult(PluginResult result) {
                                            if (result.getStatus().equals(Status.OK)) {
                                                ToastUtil.show(PigTradeDetailsActivity.this, "评论成功", 1500L);
                                                comments = new ArrayList<Comment>();
                                                pageIndex = 1;
                                                loadComments();
                                                commentCount++;
                                                commentNumText.setText(commentCount + "条");

                                                // 评论成功后跳转到相应位置
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scrollView.scrollTo(0, scrollOffset);
                                                    }
                                                });
                                            } else {
                                                ToastUtil.show(PigTradeDetailsActivity.this, "评论失败", 1500L);
                                            }
                                            keyboardDialog.dismiss();
                                        }
                                    }, "pigtrade", detailId, StringUtils.encode(value), preferences.getString("nickName",""), preferences.getString("avatar",""));
                                } else {
                                    ActivityNavigator.start(PigTradeDetailsActivity.this, LoginActivity.class, 0);
                                }
                            }
                        }, R.layout.dialog_comment_keyboard_text);
                        keyboardDialog.show(getSupportFragmentManager(), "dialog");
                    } catch (Exception e) {
                    }

                }
                break;
        }
    }

    //删除
    @Override
    public void onDeleteClick(int state) {
        String confirmMsg = "";
        if (state == 0) {
            confirmMsg = "删除后不可恢复，确定删除本信息吗？";
        } else {
            confirmMsg = "删除待审核信息将会减少一条可发布数确定要删除吗？";
        }
        messageDialog = new ConfirmDialog(this, true, confirmMsg, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Parameters start from ParamSigner.createParams, add biztype, id and token, and
                // are turned into the delete URL's query by toQuery.
                Map map = ParamSigner.createParams();
                map.put("biztype", "pigtrade");// 帖子类型
                map.put("id", detailId);// 帖子id
                map.put("token", preferences.getString("token", ""));
                String url = AppConfig.baseUrl + "v2/userpublish/delete?" + ParamSigner.toQuery(map);
                CircleApi.request(PigTradeDetailsActivity.this, url, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // OK with Success false shows nothing; a non-OK status shows "网络异常"
                        // (network error).
                        if (result.getStatus().equals(Status.OK)) {
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
                                if (jsonObject.getBoolean("Success")) {
                                    // After deletion the bar gets status 13, both title icons
                                    // hide, and the caller is told "delete".
                                    bottomLayout.updateStatus(13, isTop);
                                    titleBar.setTitle_iv_leftVisibility(View.GONE);
                                    titleBar.setTitle_iv_rightVisibility(View.GONE);
                                    setPublishResult(getIntent(), "delete", null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            ToastUtil.show(PigTradeDetailsActivity.this, "网络异常", 1500L);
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

    //修改重新发布
    @Override
    public void onModifyClick() {
        PublishBean bean = new PublishBean();
        bean.setId(detailId);
        bean.setProvince(province);
        bean.setCity(city);
        bean.setAddress(address);
        bean.setLat(lat);
        bean.setLng(lng);
        bean.setImages(publishImages);
        bean.setCategory(category);
        bean.setCateValue(categoryTitle);
        bean.setSubcate(subcate);
        bean.setSubValue(subcateTitle);
        bean.setContact(contact);
        bean.setContent(content);
        bean.setPhone(phone);
        bean.setTitle(title);
        bean.setChatOnly(chatOnly);
        bean.setPosterType(posterTypeValue);
        bean.setPoster(posterText.getText().toString());
        bean.setPrice(price);
        bean.setVideoUrl(videoUrl);
        bean.setVideoImg(videoImage);
        bean.setType(subtype);
        bean.setQuantity(quantity);
        bean.setWeight(weight);
        bean.setTime(cansaleTime);
        ActivityNavigator.start(this, PigTradePublishActivity.class, "pub_data", bean, 1);
    }

    // 下架
    @Override
    public void onCompleteClick() {
        // Uses the finish endpoint; on success the bar gets status 1 and the caller is told
        // "withdraw".
        messageDialog = new ConfirmDialog(this, true, "确定下架本信息吗？", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Map map = ParamSigner.createParams();
                map.put("biztype", "pigtrade");// 帖子类型
                map.put("id", detailId);// 帖子id
                map.put("token", preferences.getString("token", ""));
                String url = AppConfig.baseUrl + "v2/userpublish/finish?" + ParamSigner.toQuery(map);
                CircleApi.request(PigTradeDetailsActivity.this, url, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.OK)) {
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
                                if (jsonObject.getBoolean("Success")) {
                                    bottomLayout.updateStatus(1, isTop);
                                    setPublishResult(getIntent(), "withdraw", null);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            ToastUtil.show(PigTradeDetailsActivity.this, "网络异常", 1500L);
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

    // 结果为0时进入服务列表，否则直接返回结果
    @Override
    public void onGeneralizeClick() {
        dialogManager.showPromoteDialog(this, "pigtrade", detailId, isTop, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // Code 0 sends bizInfo {"id": detailId, "type": "pigtrade"} and subcate 12 with
                // request code 4, whose result later sets 1001.
                int code = (int) result.getMessage();
                if (code == 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", detailId);
                        jsonObject.put("type", "pigtrade");
                        ActivityNavigator.start(PigTradeDetailsActivity.this, ServiceListActivity.class,
                                "subcate", 12, "bizInfo", jsonObject.toString(), 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    setResult(1001, getIntent());
                }
            }
        });
    }

    /**
     * No action for this bottom-bar button here.
     */
    @Override
    public void onApplyClick() {
    }

    //用户拨打电话
    @Override
    public void onCallClick() {
        // The dialog receives the post phone, id, title and the category label.
        bottomLayout.showPublishDialog(this, phone, detailId, title, "生猪交易");
    }

    //发起会话
    @Override
    public void onChatClick() {
        // Passes the current user id and the poster's id, avatar and nickname.
        bottomLayout.openChat(loginId, userId, this.avatar, this.nickname);
    }

    //删除
    @Override
    public void onDeleteTextClick() {
        // Same delete request and success handling as onDeleteClick, with a fixed message that
        // does not depend on state.
        messageDialog = new ConfirmDialog(this, true, "确定删除本信息吗？", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Map map = ParamSigner.createParams();
                map.put("biztype", "pigtrade");// 帖子类型
                map.put("id", detailId);// 帖子id
                map.put("token", preferences.getString("token", ""));
                String url = AppConfig.baseUrl + "v2/userpublish/delete?" + ParamSigner.toQuery(map);
                CircleApi.request(PigTradeDetailsActivity.this, url, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.OK)) {
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
                                if (jsonObject.getBoolean("Success")) {
                                    bottomLayout.updateStatus(13, isTop);
                                    titleBar.setTitle_iv_leftVisibility(View.GONE);
                                    titleBar.setTitle_iv_rightVisibility(View.GONE);
                                    setPublishResult(getIntent(), "delete", null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            ToastUtil.show(PigTradeDetailsActivity.this, "网络异常", 1500L);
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

    //重新上架
    @Override
    public void onRepublishClick() {
        messageDialog = new ConfirmDialog(this, true, "确定重新上架吗？", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Map map = ParamSigner.createParams();
                map.put("biztype", "pigtrade");// 帖子类型
                map.put("id", detailId);// 帖子id
                map.put("token", preferences.getString("token", ""));
                String url = AppConfig.baseUrl + "v2/userpublish/reshelf?" + ParamSigner.toQuery(map);
                // Goes through CircleApi.submit instead of request; on success the bar gets status
                // 11 and the caller is told "republish", and a non-OK status shows no toast.
                CircleApi.submit(PigTradeDetailsActivity.this, url, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.OK)) {
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
                                if (jsonObject.getBoolean("Success")) {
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



    /**
     * Left empty; pull-down refresh is handled by refreshLayout.
     */
    public void onPullDown() {
    }

    @Override
    public void onLoadMore() {
        // Raising the page first means refreshCommentAdapter takes its setData path for this load.
        pageIndex = pageIndex + 1;
        loadComments();
    }
}
