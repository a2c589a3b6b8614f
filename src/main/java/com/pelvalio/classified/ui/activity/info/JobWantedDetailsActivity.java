/*
 * Shows one job-wanted posting, chosen by the "detail_id" intent extra, and lets the user act on
 * it. initListeners sets the layout, binds views in initViews, then calls loadDetail. On the first
 * successful reply, parseDetail fills the views and fields, and only then does setupContent run,
 * because it reads provinceId, cityId and categoryId to ask for related postings, and it starts
 * paged comment loading. The activity's own fields are shared state for every callback: detailId,
 * token, loginUserId and publisherId decide owner versus visitor controls, while comments,
 * pageIndex and selectedCommentIndex tie the list, its adapter and returning screens together.
 * scrollThreshold drives pinning of the info bar.
 */
package com.pelvalio.classified.ui.activity.info;

import com.pelvalio.classified.config2.AppConfig;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.database.AnalyticsHelper;
import com.pelvalio.classified.database.LikeStore;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.okhttp.ParamSigner;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.advert.Advert;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.comment.Comment;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.share.ShareHelper;
import com.pelvalio.classified.ui.activity.common.ReportActivity;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.publish.IWantToJobActivity;
import com.pelvalio.classified.ui.activity.wallet.ServiceListActivity;
import com.pelvalio.classified.ui.adapter.ClassifiedItemAdapter;
import com.pelvalio.classified.ui.adapter.CommentAdapter2;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.DetailsBottomLayout;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyListView;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.dialog.KeyboardDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.CustomListView;
import com.pelvalio.classified.ui.widget.pulltorefresh.XScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of its bottom bar, loading view and custom scroll view
 * itself, so callbacks from those widgets land in the methods below rather than in anonymous
 * classes.
 */
public class JobWantedDetailsActivity extends BaseActivity implements View.OnClickListener,
        DetailsBottomLayout.OnBottomDetailClickListener, LoadingLayout.OnRefreshListener,
        XScrollView.OnPullRefreshListener, XScrollView.OnObservableScrollListener {
    private MainTitleBar titleBar;
    private View fixedLine;
    private XScrollView scrollView;
    private ImageView reportIcon;
    private TextView titleView;
    private TextView cityView;
    private TextView dateView;
    private TextView contentView;
    private LinearLayout noListLayout;
    private CustomListView relatedListView;
    private LinearLayout commentNoneLayout;
    private MyListView commentListView;
    private LinearLayout toAllCommentNoneLayout;
    private LoadingLayout loadingLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout listBottomLayout;
    private TextView commentCountView;
    private LinearLayout readCommentLayout;
    private DetailsBottomLayout bottomLayout;
    private LinearLayout fixedInfoLayout;
    private RelativeLayout parentLayout;
    private RelativeLayout scrollInfoLayout;
    private TextView clickView;
    private LinearLayout topLayout;
    private CommentAdapter2 commentAdapter;
    /**
     * Position of the last tapped comment; onActivityResult request 2 uses it to update or remove
     * that same entry in comments.
     */
    public int selectedCommentIndex;
    /**
     * Grows by one page at a time in loadComments and is replaced by a new empty list when a new
     * comment is posted; the adapter is built over this list on page 1.
     */
    protected List<Comment> comments;
    /**
     * Read from preferences, 0 when logged out; compared with publisherId to choose between owner
     * status controls and visitor call/chat controls.
     */
    private int loginUserId;
    /**
     * Set from the reply's Extend.is_collect and flipped by the left title icon after a successful
     * collect or cancel; it keeps its earlier value when a reply has no Extend.
     */
    private boolean collected;
    /**
     * Starts from the detail's comment.count and is then kept in step locally: plus one on a
     * posted comment, minus one on a deletion, with no refetch.
     */
    private int commentCount;
    private String detailId;
    private String token;
    private double lat;
    private double lng;
    private String categoryId;
    private String categoryTitle;
    private String subcateId;
    private String subcateTitle;
    private String categoryPath;
    private String summary;
    private String coverImage;
    private String content;
    private String addTime;
    private String provinceId;
    private String cityId;
    private String provinceName;
    private String cityName;
    private String contact;
    /**
     * Raw state from the detail, passed unchanged to bottomLayout.updateStatus for the owner view.
     */
    private int state;
    private boolean chatOnly;
    private String phone;
    private int publisherId;
    private String publisherAvatar;
    private String publisherNickname;
    private boolean isTopped;
    /**
     * Set to 1 when the logged-in user's stored mobile number equals the posting's phone, else 0;
     * only the visitor branch uses it.
     */
    private int ownerFlag;
    private LikeStore likeStore;
    private List<ClassifiedItem> relatedItems;
    /**
     * 1-based comment page number, sent with each comment request at 20 rows per page.
     */
    public int pageIndex;
    public KeyboardDialog keyboardDialog;
    /**
     * Scroll offset at or beyond which the info bar is pinned to the top. It starts at 0, so until
     * it is computed any scroll position pins the bar; onWindowFocusChanged and the related-list
     * reply both overwrite it, and the one that runs last wins.
     */
    private int  scrollThreshold;
    Handler handler = new Handler();
    /**
     * Posted after a comment is sent so the page jumps straight to the pin point.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolling to exactly scrollThreshold meets the t >= scrollThreshold test in
            // onScrollChanged, so the info bar is pinned on arrival.
            scrollView.scrollTo(0, scrollThreshold);
        }
    };

    @Override
    public void initView() {
        // Name of this screen kept in the base class field.
        activityName = "JobWantedDetailsActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before initViews looks up views, and views must exist before
        // loadDetail's callbacks touch them, so this order matters.
        setContentView(R.layout.activity_job_wanted_details);
        initViews();
        loadDetail();
    }

    private void loadDetail() {
        // A missing extra leaves detailId null, and the requests below send it as it is; login
        // data is read here and again later because logging in from this screen changes it.
        detailId = getIntent().getStringExtra("detail_id");
        loginUserId = preferences.getInt("loginId", 0);
        token = preferences.getString("token", "");

        // The callback receives several statuses for one request. Loading shows the spinner, OK
        // fills the page, Error hides the content and shows a connection failure, Finish stops the
        // animation.
        CircleApi.requestDetail(true, detailId, AppConfig.baseUrl + "v2/jobwant/detail?", new ResultCallback() {
            @Override
            public void onResult(PluginResult pl) {
                switch (pl.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        // A reply can arrive as OK but still carry Success false; isRequestFailed
                        // then switches the screen to its no-data state and nothing is parsed.
                        if (!isRequestFailed(String.valueOf(pl.getMessage()))) {
                            loadingLayout.hideLoadingView();
                            titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
                            titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.VISIBLE);
                            // parseDetail must come first because setupContent uses the province,
                            // city and category it stores. Every successful loadDetail, including
                            // one from onReload, runs setupContent again, which rebuilds the
                            // related list and restarts comments from page 1.
                            parseDetail(String.valueOf(pl.getMessage()));
                            setupContent();
                        }
                        break;
                    case Error:
                        // Hiding both title icons keeps the collect and share actions out of reach
                        // while there is no data for them.
                        titleBar.setTitle_iv_leftVisibility(View.GONE);
                        titleBar.setTitle_iv_rightVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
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
     * Top-level views come from the activity layout, while the detail body is a separately
     * inflated layout handed to the scroll view, so those children are found through
     * contentLayout.
     */
    public void initViews() {
        titleBar = (MainTitleBar) findView(R.id.jobWant_details_title);
        fixedLine = findView(R.id.fixed_line);
        scrollView = (XScrollView) findView(R.id.job_show_success);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        scrollView.setOnObservableScrollViewListener(this);
        scrollView.init();
        scrollView.setIXScrollViewListener(this);
        // Pull-up loading feeds comment paging through onLoadMore; pull-down is off here because
        // refreshing is done by the SmartRefreshLayout set up in setupContent.
        scrollView.setPullLoadEnable(true);
        scrollView.setPullRefreshEnable(false);
        fixedInfoLayout = (LinearLayout) findView(R.id.fixed_info_layout);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        bottomLayout = (DetailsBottomLayout) findView(R.id.jobWant_bottomDetails);
        loadingLayout.setOnRefreshListener(this);

        // Inflated with no parent and then given to the scroll view, which becomes the owner of
        // this tree.
        View contentLayout = LayoutInflater.from(this).inflate(R.layout.item_jobwant_details_content, null);
        scrollView.setView(contentLayout);

        parentLayout = (RelativeLayout) contentLayout.findViewById(R.id.parent_layout);
        scrollInfoLayout = (RelativeLayout) contentLayout.findViewById(R.id.scroll_info_layout);
        topLayout = (LinearLayout) contentLayout.findViewById(R.id.top_layout);
        readCommentLayout = (LinearLayout) contentLayout.findViewById(R.id.read_comment);
        titleView = (TextView) contentLayout.findViewById(R.id.jobWant_info_title);
        relatedListView = (CustomListView) contentLayout.findViewById(R.id.job_details_lv);
        // The embedded related list is made non-focusable, so it cannot take focus inside the
        // scroll view.
        relatedListView.setFocusable(false);
        relatedListView.setFocusableInTouchMode(false);
        dateView = (TextView) contentLayout.findViewById(R.id.jobWant_info_date);
        clickView = (TextView) contentLayout.findViewById(R.id.jobWant_info_click);
        cityView = (TextView) contentLayout.findViewById(R.id.jobWant_info_city);
        contentView = (TextView) contentLayout.findViewById(R.id.jobWant_info_content);
        reportIcon = (ImageView) contentLayout.findViewById(R.id.iv_report);
        noListLayout = (LinearLayout) contentLayout.findViewById(R.id.is_noList);
        commentNoneLayout = (LinearLayout) contentLayout.findViewById(R.id.comment_none);
        commentListView = (MyListView) contentLayout.findViewById(R.id.details_comment_lv);
        commentCountView = (TextView) contentLayout.findViewById(R.id.comment_num);
        toAllCommentNoneLayout = (LinearLayout) contentLayout.findViewById(R.id.to_all_comment_none);
        listBottomLayout = (LinearLayout) contentLayout.findViewById(R.id.list_bottom);

        // Local store consulted per comment to mark whether the user has already liked it.
        likeStore = new LikeStore(this);
    }


    /*判断本次请求是否失败*/
    private boolean isRequestFailed(String response) {
        try {
            JSONObject result = new JSONObject(response);
            if (!result.getBoolean("Success")) {
                titleBar.setTitle_iv_leftVisibility(View.GONE);
                titleBar.setTitle_iv_rightVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                loadingLayout.showNullInfo();
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs once the detail has been parsed. It wires pull-to-refresh, the click listeners, share
     * and collect, then starts the related-list and comment requests. Listeners set here replace
     * any set by an earlier call.
     */
    private void setupContent() {
        refreshLayout.setRefreshHeader(ToastUtil.createRefreshHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull refresh fetches the detail again and runs parseDetail only, so the
                // related list and comments are not reloaded; a reply with Success false is not
                // checked here.
                CircleApi.requestDetail(false, detailId, AppConfig.baseUrl + "v2/jobwant/detail?", new ResultCallback() {
                    @Override
                    public void onResult(PluginResult pl) {
                        switch (pl.getStatus()) {
                            case OK:
                                loadingLayout.hideLoadingView();
                                titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
                                titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.VISIBLE);
                                parseDetail(String.valueOf(pl.getMessage()));
                                break;
                            case Error:
                                // Shows a short refresh-failed toast for 1.5 seconds; the page
                                // keeps its old content.
                                ToastUtil.show(JobWantedDetailsActivity.this, "刷新失败", 1500);
                                break;
                        }
                    }
                });
                // Ends the refresh animation after 500 ms without waiting for the reply, so the
                // spinner can close before new data shows.
                refreshlayout.finishRefresh(500);
            }
        });

        toAllCommentNoneLayout.setOnClickListener(this);
        readCommentLayout.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        bottomLayout.setOnBottomDetailClickListener(this);
        titleBar.setOnTitleIvRightOnClickListener(new MainTitleBar.OnTitleRightIconClickListener() {
            @Override
            public void onRightIconClick() {
                dialogManager.showShareDialog(JobWantedDetailsActivity.this, R.layout.dialog_share_layout, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult pl) {
                        // The share link is built from detailId alone, so it is available even
                        // before any other field is read.
                        String url = AppConfig.shareUrl + "/jobwant/"
                                + detailId + ".html";
                        // An empty cover falls back to the app icon URL, and the field keeps that
                        // value until the next parseDetail overwrites it.
                        if (coverImage.equals("")) {
                            coverImage = AppConfig.iconUrl;
                        }

                        // The dialog reports the chosen target as an int. Values 1 and 2 go to the
                        // same share helper with a different second argument, 3 and 4 go to the QQ
                        // and Qzone helpers, and any other value shares nothing.
                        switch ((int) pl.getMessage()) {
                            case 1:
                                ShareHelper.share(JobWantedDetailsActivity.this, 0, categoryPath, summary, coverImage, url);
                                break;
                            case 2:
                                ShareHelper.share(JobWantedDetailsActivity.this, 1, categoryPath, summary, coverImage, url);
                                break;
                            case 3:
                                ShareHelper.shareToQQ(JobWantedDetailsActivity.this, coverImage, categoryPath, summary, url);
                                break;
                            case 4:
                                ShareHelper.shareToQzone(JobWantedDetailsActivity.this, coverImage, categoryPath, summary, url);
                                break;
                        }
                    }
                });
            }
        });
        //请求相关求职的信息（Relate related information）
        relatedItems = new ArrayList<>();
        // Asks for page 1 with 6 rows in the same province, city and category; the empty strings
        // are the filters not used here.
        CircleApi.requestList(false, provinceId, cityId, categoryId, "", "", "", "",
                AppConfig.baseUrl + "v2/jobwant/list?", 1, 6, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult pl) {
                        if (pl.getStatus().equals(Status.OK)) {
                            parseRelatedList(String.valueOf(pl.getMessage()));
                            // Places the pin point below the related list. The first branch takes
                            // the info-bar height twice and the second once. Example in px:
                            // topLayout bottom 800, row 200, status bar 60, info bar 100, 15dp as
                            // 45. With three related items: 800 + 200*4 - 60 - 100 + 45 = 1485.
                            // With none: 800 + 200*1 - 60 - 200 + 45 = 785.
                            if (relatedItems.size() == 0) {
                                scrollThreshold = topLayout.getBottom() + (ToastUtil.dp2px(JobWantedDetailsActivity.this,
                                        ToastUtil.getLayoutHeight(JobWantedDetailsActivity.this, R.layout.item_supply_dynamics)))
                                        * (relatedItems.size() + 1)
                                        - ToastUtil.getStatusBarHeight(JobWantedDetailsActivity.this) - scrollInfoLayout.getHeight() * 2 +
                                        ToastUtil.dp2px(JobWantedDetailsActivity.this, 15);
                            } else {
                                scrollThreshold = topLayout.getBottom() + (ToastUtil.dp2px(JobWantedDetailsActivity.this,
                                        ToastUtil.getLayoutHeight(JobWantedDetailsActivity.this, R.layout.item_supply_dynamics)))
                                        * (relatedItems.size() + 1)
                                        - ToastUtil.getStatusBarHeight(JobWantedDetailsActivity.this) - scrollInfoLayout.getHeight()
                                        + ToastUtil.dp2px(JobWantedDetailsActivity.this, 15);
                            }
                        } else {
                            // Any status other than OK hides the related section; no retry is
                            // made.
                            noListLayout.setVisibility(View.GONE);
                        }
                    }
                });

        /*Comment*/
        comments = new ArrayList<>();
        commentListView.setFocusable(false);
        commentListView.setFocusableInTouchMode(false);
        pageIndex = 1;
        loadComments();

        relatedListView.setOnItemClickListener(new CustomListView.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, Object mData) {
                // position indexes relatedItems, which holds ad rows and posting rows in reply
                // order without the current posting. The tap opens a new instance of this activity
                // for that item's id.
                ClassifiedItem item = relatedItems.get(position);
                ActivityNavigator.start(JobWantedDetailsActivity.this, JobWantedDetailsActivity.class,
                        "detail_id", item.getId());
            }
        });

        commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                dialogManager.showCommentMenu(JobWantedDetailsActivity.this, comments.get(position));
                return true;
            }
        });
        //跳转到查看回复页面
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before leaving so that the result for request code 2 can
                // find the comment; publisherId goes along with the comment data.
                selectedCommentIndex = position;
                ActivityNavigator.startForResult(JobWantedDetailsActivity.this, ReplyCommentActivity.class,
                        "reply_data", comments.get(position), "user_id", publisherId, 2);
            }
        });

        titleBar.setOnTitleIvLeftOnClickListener(new MainTitleBar.OnTitleLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Without a token the user is sent to login with request code 0; onActivityResult
                // then re-reads the token and login id.
                if (token.equals("")) {
                    ActivityNavigator.startForResult(JobWantedDetailsActivity.this, LoginActivity.class, 0);
                } else {
                    // The icon stays disabled until the callback runs, which blocks a second
                    // request while one is pending; it is enabled again whether or not the call
                    // succeeded.
                    titleBar.setTitle_iv_leftEnable(false);
                    if (collected) {
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(PluginResult pl) {
                                titleBar.setTitle_iv_leftEnable(true);
                                if (pl.getStatus().equals(Status.OK)) {
                                    collected = false;
                                    ToastUtil.show(JobWantedDetailsActivity.this, "已取消", 1000);
                                    titleBar.setTitle_left_image(R.drawable.nav_fav_none);
                                    // Alongside the icon change, the new collect state is saved
                                    // under a key built from detailId.
                                    dataHelper.put("jobwant_fav" + detailId, "false");
                                }
                            }
                        };
                        CircleApi.cancelCollect(token, "jobwant", detailId, JobWantedDetailsActivity.this, callback);
                    } else {
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(PluginResult pl) {
                                titleBar.setTitle_iv_leftEnable(true);
                                if (pl.getStatus().equals(Status.OK)) {
                                    collected = true;
                                    ToastUtil.show(JobWantedDetailsActivity.this, "已收藏", 1000);
                                    titleBar.setTitle_left_image(R.drawable.nav_fav);
                                    dataHelper.put("jobwant_fav" + detailId, "true");
                                }
                            }
                        };
                        CircleApi.collect(token, "jobwant", detailId, JobWantedDetailsActivity.this, callback);
                    }
                }
            }
        });
    }


    /*Comment*/
    private void loadComments() {
        CircleApi.requestComments(this, "jobwant", detailId, pageIndex, 20, new ResultCallback() {

            @Override
            public void onResult(PluginResult pl) {
                // The footer's loading state is ended first, whatever the status, so a failed page
                // does not leave it spinning.
                scrollView.stopLoadMore();
                if (pl.getStatus().equals(Status.OK)) {
                    try {
                        JSONObject p = new JSONObject(pl.getMessage().toString());
                        JSONArray rowList = p.getJSONArray("Rows");
                        // An empty page does not call showComments, so the adapter is left as it
                        // was.
                        if (rowList.length() == 0) {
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
                            if (rowList.length() < 20) {
                                scrollView.showNoMoreData();
                                listBottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                scrollView.showHasMoreData();
                                listBottomLayout.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < rowList.length(); i++) {
                                JSONObject comment = rowList.getJSONObject(i);
                                // id, user, like_count and reply_count are read with strict
                                // getters; if one is missing the exception ends the loop, rows
                                // already added stay in comments, and showComments is skipped for
                                // this page.
                                String commentId = comment.getString("id");
                                JSONObject user = comment.getJSONObject("user");
                                int commentUserId = user.optInt("id");
                                String nickname = user.optString("nickname");
                                String avatar = user.optString("avatar");
                                int likedCount = comment.getInt("like_count");
                                int replyCount = comment.getInt("reply_count");
                                String commentContent = comment.optString("content");
                                String commentDate = comment.optString("add_time");
                                Comment entity = new Comment();
                                entity.setId(commentId);
                                entity.setAvatar(avatar);
                                entity.setNickname(nickname);
                                entity.setContent(commentContent);
                                entity.setLikeCount(likedCount);
                                entity.setReplyCount(replyCount);
                                entity.setTime(commentDate);
                                entity.setUserId(commentUserId);
                                entity.setType(0);
                                entity.setCommentId(commentId);
                                // setAnInt is given publisherId for every comment on this page.
                                entity.setAnInt(publisherId);
                                // Liked state comes only from the local store, looked up by
                                // comment id with type 0.
                                if (likeStore.find(commentId, 0) != null) {
                                    entity.setLiked(true);
                                } else {
                                    entity.setLiked(false);
                                }
                                comments.add(entity);
                            }
                            showComments();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shows a load-failed footer; pageIndex has already been advanced by
                    // onLoadMore.
                    scrollView.setFooterText("加载失败");
                }
            }
        }, token);
    }

    /**
     * On page 1 a new adapter is built over the comments list; later pages pass the same list back
     * through setData and refresh. The delete listener is set again on every call.
     */
    private void showComments() {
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
                public void onCommentDeleted() {
                    // A deletion from the adapter lowers the local count; the empty-state views
                    // switch only when the activity's comments list has become empty.
                    commentCount--;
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
     * Reruns the whole first load, including setupContent once it succeeds.
     */
    public void onReload() {
        loadDetail();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            scrollThreshold = topLayout.getBottom() - scrollInfoLayout.getHeight() -
                    ToastUtil.getStatusBarHeight(JobWantedDetailsActivity.this) + ToastUtil.dp2px(JobWantedDetailsActivity.this, 60);
        }
    }


    /**
     * Copies the reply's Data object into fields and views in order. areas, location, categories,
     * user and sort are read with strict getters, so if one is missing the exception stops the
     * method there: fields set before it keep their new values, and later ones, including the
     * bottom bar and comment count, are not updated. Optional values fall back to empty strings or
     * zero.
     */
    private void parseDetail(String response) {
        try {
            //解析详情并填充控件
            JSONObject result = new JSONObject(response);
            JSONObject data = result.getJSONObject("Data");
            addTime = data.optString("add_time");
            dateView.setText(DateFormatter.format(addTime));
            content = data.optString("content");
            contentView.setText(Html.fromHtml(content));
            coverImage = data.optString("cover_image");
            summary = data.optString("summary");
            String click = data.optString("click");
            clickView.setText("浏览" + click + "次");
            contact = data.optString("contact");
            JSONObject area = data.getJSONObject("areas");
            provinceId = area.optString("province");
            provinceName = area.optString("province_name");
            // A posting without a city gets city id "0" and an empty name; the empty name is shown
            // as 不限 in the province-city text.
            if (area.has("city"))
                cityId = area.optString("city");
            else
                cityId = "0";
            if (area.has("city_name"))
                cityName = area.optString("city_name");
            else
                cityName = "";
            JSONObject location = area.getJSONObject("location");
            lat = location.getDouble("lat");
            lng = location.getDouble("lng");
            if ("".equals(cityName)) {
                cityName = "不限";
            }
            cityView.setText(provinceName + "-" + cityName);
            JSONObject categories = data.getJSONObject("categories");
            categoryId = categories.optString("category");
            categoryTitle = categories.optString("category_title");
            subcateId = categories.optString("subcate");
            subcateTitle = categories.optString("subcate_title");
            // Joined as "category-subcategory"; this one string is the page title, the share
            // title, the analytics label and the call dialog title.
            categoryPath = categoryTitle + "-" + subcateTitle;
            titleView.setText(categoryPath);

            if (result.has("Extend")) {
                JSONObject extend = result.getJSONObject("Extend");
                collected = extend.getBoolean("is_collect");
            }
            // Runs even when Extend is missing, so the icon always reflects the current value of
            // collected.
            if (collected) {
                titleBar.setTitle_left_image(R.drawable.nav_fav);
            } else {
                titleBar.setTitle_left_image(R.drawable.nav_fav_none);
            }

            JSONObject user = data.getJSONObject("user");
            publisherId = user.optInt("id");
            publisherNickname = user.optString("nickname");
            publisherAvatar = user.optString("avatar");
            state = data.optInt("state");
            chatOnly = data.optBoolean("is_chatonly");
            // Phone from preferences is compared with the posting's phone further down to set
            // ownerFlag.
            String userPhone = preferences.getString("userMobile", "");
            phone = data.optString("phone");
            JSONObject commentJson = data.optJSONObject("comment");
            if (commentJson != null) {
                commentCount = commentJson.optInt("count");
            }
            JSONObject sort = data.getJSONObject("sort");
            int topSort = sort.optInt("top_sort");
            // Any positive top_sort counts as topped; zero or a missing value counts as not
            // topped.
            if (topSort > 0) {
                isTopped = true;
            } else {
                isTopped = false;
            }
            // A viewer who is not the publisher gets recruit-style controls with ownerFlag; the
            // publisher gets the status controls built from state and isTopped.
            if (loginUserId != publisherId) {
                if (userPhone.equals(phone)) {
                    ownerFlag = 1;
                } else {
                    ownerFlag = 0;
                }
                bottomLayout.updateRecruitStatus(0, chatOnly, ownerFlag);
            } else {
                bottomLayout.updateStatus(state, isTopped);
            }
            // Records a view of this posting, keyed by detailId, under the category path and a
            // fixed job-wanted label.
            AnalyticsHelper.record(this, categoryPath, detailId, "求职信息");
            commentCountView.setText(commentCount + "条");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns the related-list reply into ClassifiedItem rows. Ad rows wrap an Advert, and posting
     * rows take title, date, place, clicks and coordinates. The posting being shown is skipped by
     * id, so a full page of 6 can show 5. The locals summary, provinceName, cityName, lat and lng
     * hide the fields of the same names, so the fields are not changed. A parse error ends the
     * loop, but rows gathered so far are still shown.
     */
    private void parseRelatedList(String response) {
        try {
            JSONObject result = new JSONObject(response);
            JSONArray rowList = result.getJSONArray("Rows");
            if (rowList.length() == 0) {
                noListLayout.setVisibility(View.GONE);
                // Leaving here on an empty array skips the adapter step below, so the section
                // stays hidden and no adapter is set.
                return;
            } else {
                for (int i = 0; i < rowList.length(); i++) {
                    JSONObject row = rowList.getJSONObject(i);
                    boolean isAd = row.optBoolean("is_ad");
                    if (isAd) {
                        JSONObject adData = row.optJSONObject("ad_data");
                        String advertId = adData.optString("id");
                        String advertTitle = adData.optString("title");
                        String advertImg = adData.optString("img_url");
                        String advertLink = adData.optString("link_url");
                        Advert advert = new Advert();
                        advert.setId(advertId);
                        advert.setTitle(advertTitle);
                        advert.setImg(advertImg);
                        advert.setLink_url(advertLink);
                        ClassifiedItem item = new ClassifiedItem();
                        item.setAdvert(advert);
                        relatedItems.add(item);
                    } else {
                        String id = row.getString("id");
                        if (id.equals(detailId)) {
                            continue;
                        }
                        String title = row.getString("title");
                        int time = row.getInt("add_time");
                        String summary = row.getString("summary");
                        JSONObject area = row.getJSONObject("areas");
                        String provinceName = area.getString("province_name");
                        // Stays null when the row has no city_name; this is passed to the item as
                        // it is.
                        String cityName = null;
                        if (area.has("city_name")) {
                            cityName = area.getString("city_name");
                        }
                        JSONObject location = area.getJSONObject("location");
                        // Coordinates are kept as the strings optString returns, not as doubles
                        // like the activity's own lat and lng.
                        String lat = location.optString("lat");
                        String lng = location.optString("lng");
                        String click = row.getString("click");
                        ClassifiedItem item = new ClassifiedItem();
                        item.setTitle(title);
                        item.setJobSummary(summary);
                        item.setDate(time);
                        item.setJobProvince(provinceName);
                        item.setJobCity(cityName);
                        item.setId(id);
                        item.setClick(click);
                        item.setLat(lat);
                        item.setLng(lng);
                        relatedItems.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached after a parse error, so partly parsed lists are displayed; the list gets a
        // fixed row height worked out from the item_want_job layout.
        if (relatedItems.size() != 0) {
            noListLayout.setVisibility(View.VISIBLE);
            ClassifiedItemAdapter adapter = new ClassifiedItemAdapter(this, relatedItems);
            relatedListView.setAdapter(adapter, ToastUtil.dp2px(this, ToastUtil.getLayoutHeight(this,
                    R.layout.item_want_job)));
        } else {
            noListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Only the login fields and the bottom bar are refreshed; the collect state and
                // the comments loaded with the old token are not refetched.
                loginUserId = preferences.getInt("loginId", 0);
                token = preferences.getString("token", "");
                if (loginUserId != publisherId) {
                    bottomLayout.updateRecruitStatus(0, chatOnly, ownerFlag);
                } else {
                    bottomLayout.updateStatus(state, isTopped);
                }
                break;
            case 1:
                if (data != null) {
                    // After an edit the detail is fetched and parsed again, then the modify result
                    // is passed up with this activity's intent; setupContent is not rerun.
                    CircleApi.requestDetail(false, detailId, AppConfig.baseUrl + "v2/jobwant/detail?", new ResultCallback() {
                        @Override
                        public void onResult(PluginResult pl) {
                            switch (pl.getStatus()) {
                                case OK:
                                    loadingLayout.hideLoadingView();
                                    titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
                                    titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
                                    scrollView.setVisibility(View.VISIBLE);
                                    parseDetail(String.valueOf(pl.getMessage()));
                                    setPublishResult(getIntent(), "modify", null);
                                    break;
                                case Error:
                                    ToastUtil.show(JobWantedDetailsActivity.this, "刷新失败", 1500);
                                    break;
                            }
                        }
                    });

                }
                break;
            case 2:
                if (data != null) {
                    // RESULT_OK from the reply screen means the comment was liked there, so its
                    // count goes up by one and it is marked liked. Any other result code with data
                    // removes the comment and lowers the local count.
                    if (resultCode == RESULT_OK) {
                        Comment entity = comments.get(selectedCommentIndex);
                        entity.setLikeCount(entity.getLikeCount() + 1);
                        entity.setLiked(true);
                        comments.set(selectedCommentIndex, entity);
                        commentAdapter.setData(comments);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        // Removal uses the index stored at tap time, so the list must not have
                        // been reloaded in between.
                        comments.remove(selectedCommentIndex);
                        commentAdapter.setData(comments);
                        commentAdapter.notifyDataSetChanged();
                        if (comments.size() == 0) {
                            commentNoneLayout.setVisibility(View.VISIBLE);
                        } else {
                            commentNoneLayout.setVisibility(View.GONE);
                        }
                        commentCount--;
                        commentCountView.setText(commentCount + "条");
                    }
                }
                break;
            case 4:
                if (data != null) {
                    // A returned result from the service list marks the posting as topped without
                    // a refetch, and 1001 is passed up so the opening screen can react.
                    isTopped = true;
                    bottomLayout.updateStatus(state, isTopped);
                    setResult(1001, getIntent());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The token is read again on every click because login may have happened since the last
        // read.
        token = preferences.getString("token", "");
        switch (v.getId()) {
            case R.id.iv_report:
                if (token.equals("")) {
                    ActivityNavigator.startForResult(this, LoginActivity.class, 0);
                } else {
                    ItemBean item = new ItemBean();
                    item.setType("jobwant");
                    item.setId(detailId);
                    ActivityNavigator.start(this, ReportActivity.class, "report_data", item);
                }
                break;
            // Both the comment bar and the empty-state link open the same comment input; without a
            // token they lead to login instead.
            case R.id.read_comment:
            case R.id.to_all_comment_none:
                if (token.equals("")) {
                    ActivityNavigator.startForResult(this, LoginActivity.class, 0);
                } else {
                    try {
                        keyboardDialog = new KeyboardDialog("请输入评论", new KeyboardDialog.OnKeyboardSubmitListener() {
                            @Override
                            public void onSubmit(String inputText) {
                                // Read again at submit time because the dialog may stay open
                                // across a change in login.
                                token = preferences.getString("token", "");
                                if (!token.equals("")) {
                                    ResultCallback callback = new ResultCallback() {
                                        @Override
                                        public void onResult(PluginResult pl) {
                                            if (pl.getStatus().equals(Status.OK)) {
                                                ToastUtil.show(JobWantedDetailsActivity.this, "评论成功", 1500);
                                                // After a successful post, comments reload from page
                                                // 1 into a new list, and the count goes up locally
                                                // instead of coming from the server.
                                                comments = new ArrayList<Comment>();
                                                pageIndex = 1;
                                                loadComments();
                                                commentCount++;
                                                commentCountView.setText(commentCount + "条");
                                                // The scroll is posted at once and does not wait for
                                                // the reloaded comments.
                                                handler.post(scrollRunnable);
                                            } else {
                                                ToastUtil.show(JobWantedDetailsActivity.this, "评论失败", 1500);
                                            }
                                            // The dialog closes after either outcome, so failed
                                            // text is not kept for another try.
                                            keyboardDialog.dismiss();
                                        }
                                    };
                                    // The input text is encoded before sending, and the nickname
                                    // and avatar are taken from preferences, not from the server.
                                    CircleApi.postComment(token, JobWantedDetailsActivity.this,
                                            callback, "jobwant", detailId, StringUtils.encode(inputText),
                                            preferences.getString("nickName", ""), preferences.
                                                    getString("avatar", ""));

                                } else {
                                    ActivityNavigator.startForResult(JobWantedDetailsActivity.this, LoginActivity.class, 0);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }, R.layout.dialog_comment_keyboard_text);
                        keyboardDialog.show(getSupportFragmentManager(), "dialog");
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    // 滚动超过阈值时把信息栏移到顶部固定栏，否则放回原位置
    @Override
    public void onScrollChanged(final int t) {

        if (t >= scrollThreshold && scrollThreshold >= 0) {

            if (scrollInfoLayout.getParent() != fixedInfoLayout) {
                // While pinned, the fixed bar gets a white background and a divider line;
                // unpinning makes it transparent again and hides the line.
                fixedInfoLayout.setBackgroundColor(Color.WHITE);
                fixedLine.setVisibility(View.VISIBLE);
                parentLayout.removeView(scrollInfoLayout);
                fixedInfoLayout.addView(scrollInfoLayout);
            }
        } else {
            if (scrollInfoLayout.getParent() != parentLayout) {
                fixedLine.setVisibility(View.GONE);
                fixedInfoLayout.setBackgroundColor(Color.TRANSPARENT);
                fixedInfoLayout.removeView(scrollInfoLayout);
                parentLayout.addView(scrollInfoLayout);
            }
        }

    }

    /**
     * Left empty; pull-down refresh on the scroll view is turned off in initViews.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request is sent, and loadComments appends that
        // page to comments.
        pageIndex++;
        loadComments();
    }


    @Override
    public void onDeleteClick(int commentType) {
        String message;
        if (commentType == 0) {
            message = "删除后不可恢复，确定删除本信息吗？";
        } else {
            message = "删除待审核信息将会减少一条可发布数确定要删除吗？";
        }
        messageDialog = new ConfirmDialog(this, true, message,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // ParamSigner builds the query string from the map holding biztype, id and
                        // token, and the result is appended to the delete URL.
                        Map<String, String> sortedMap = ParamSigner.createParams();
                        sortedMap.put("biztype", "jobwant");
                        sortedMap.put("id", detailId);
                        sortedMap.put("token", token);
                        String sortedParams = ParamSigner.buildQuery(sortedMap);
                        String deleteUrl = AppConfig.baseUrl + "v2/userpublish/delete?" + sortedParams;
                        CircleApi.sendGet(JobWantedDetailsActivity.this, deleteUrl,
                                new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult pl) {
                                        if (pl.getStatus().equals(Status.OK)) {
                                            try {
                                                JSONObject data = new JSONObject(String.valueOf(pl.getMessage()));
                                                boolean success = data.getBoolean("Success");
                                                // Only a reply with Success true changes the screen:
                                                // the bottom bar gets status 13, the title actions
                                                // are hidden and "delete" is passed up. Success
                                                // false does nothing and shows no message.
                                                if (success) {
                                                    bottomLayout.updateStatus(13, isTopped);
                                                    titleBar.setTitle_iv_leftVisibility(View.GONE);
                                                    titleBar.setTitle_iv_rightVisibility(View.GONE);
                                                    setPublishResult(getIntent(), "delete", null);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ToastUtil.show(JobWantedDetailsActivity.this, "网络异常", 1500);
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
    public void onModifyClick() {
        PublishBean bean = new PublishBean();
        bean.setFlag(-1);
        bean.setId(detailId);
        bean.setProvince(provinceId);
        bean.setProvinceName(provinceName);
        bean.setCity(cityId);
        bean.setCityName(cityName);
        bean.setLat(lat);
        bean.setLng(lng);
        bean.setCategory(categoryId);
        bean.setCateValue(categoryTitle);
        bean.setSubcate(subcateId);
        bean.setSubValue(subcateTitle);
        bean.setContact(contact);
        bean.setContent(content);
        bean.setPhone(phone);
        bean.setChatOnly(chatOnly);
        ActivityNavigator.startForResult(JobWantedDetailsActivity.this, IWantToJobActivity.class, "pub_data", bean, 1);
    }

    @Override
    public void onCompleteClick() {
        messageDialog = new ConfirmDialog(this, true, "确定下架本信息吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Map<String, String> sortedMap = ParamSigner.createParams();
                        sortedMap.put("biztype", "jobwant");
                        sortedMap.put("id", detailId);
                        sortedMap.put("token", token);
                        String sortedParams = ParamSigner.buildQuery(sortedMap);
                        String finishUrl = AppConfig.baseUrl + "v2/userpublish/finish?" + sortedParams;
                        CircleApi.sendGet(JobWantedDetailsActivity.this, finishUrl,
                                new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult pl) {
                                        if (pl.getStatus().equals(Status.OK)) {
                                            try {
                                                JSONObject data = new JSONObject(String.valueOf(pl.getMessage()));
                                                boolean success = data.getBoolean("Success");
                                                if (success) {
                                                    bottomLayout.updateStatus(1, isTopped);
                                                    setPublishResult(getIntent(), "withdraw", null);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ToastUtil.show(JobWantedDetailsActivity.this, "网络异常", 1500);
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
        // The dialog reports 0 to go on to buying a promotion, which opens the service list with
        // subcate 12 and a JSON bizInfo naming this posting, request code 4. Any other value only
        // sets result 1001.
        dialogManager.showPromoteDialog(this, "jobwant", detailId, isTopped, new
                ResultCallback() {
                    @Override
                    public void onResult(PluginResult pl) {
                        if ((int) pl.getMessage() == 0) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("id", detailId);
                                object.put("type", "jobwant");
                                int subcate = 12;
                                ActivityNavigator.startForResult(JobWantedDetailsActivity.this, ServiceListActivity.class,
                                        "subcate", subcate, "bizInfo", object.toString(), 4);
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
     * Left empty for this screen.
     */
    @Override
    public void onApplyClick() {

    }

    @Override
    public void onCallClick() {
        bottomLayout.showPublishDialog(JobWantedDetailsActivity.this, phone, detailId,
                categoryPath, "求职信息");
    }

    @Override
    public void onChatClick() {
        bottomLayout.openChat(loginUserId, publisherId, publisherAvatar, publisherNickname);
    }

    @Override
    public void onDeleteTextClick() {
        messageDialog = new ConfirmDialog(this, true, "确定删除本信息吗？删除后不可恢复",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Map<String, String> sortedMap = ParamSigner.createParams();
                        sortedMap.put("biztype", "jobwant");
                        sortedMap.put("id", detailId);
                        sortedMap.put("token", token);
                        String sortedParams = ParamSigner.buildQuery(sortedMap);
                        String deleteUrl = AppConfig.baseUrl + "v2/userpublish/delete?" + sortedParams;
                        CircleApi.sendGet(JobWantedDetailsActivity.this, deleteUrl,
                                new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult pl) {
                                        if (pl.getStatus().equals(Status.OK)) {
                                            try {
                                                JSONObject data = new JSONObject(String.valueOf(pl.getMessage()));
                                                boolean success = data.getBoolean("Success");
                                                if (success) {
                                                    bottomLayout.updateStatus(13, isTopped);
                                                    titleBar.setTitle_iv_leftVisibility(View.GONE);
                                                    titleBar.setTitle_iv_rightVisibility(View.GONE);
                                                    setPublishResult(getIntent(), "delete", null);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ToastUtil.show(JobWantedDetailsActivity.this, "网络异常", 1500);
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
    public void onRepublishClick() {
        messageDialog = new ConfirmDialog(this, true, "确定重新上架吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Map<String, String> sortedMap = ParamSigner.createParams();
                        sortedMap.put("biztype", "jobwant");
                        sortedMap.put("id", detailId);
                        sortedMap.put("token", token);
                        String sortedParams = ParamSigner.buildQuery(sortedMap);
                        String reshelfUrl = AppConfig.baseUrl + "v2/userpublish/reshelf?" + sortedParams;
                        CircleApi.sendPost(JobWantedDetailsActivity.this, reshelfUrl,
                                new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult pl) {
                                        if (pl.getStatus().equals(Status.OK)) {
                                            try {
                                                JSONObject data = new JSONObject(String.valueOf(pl.getMessage()));
                                                boolean success = data.getBoolean("Success");
                                                if (success) {
                                                    bottomLayout.updateStatus(11, isTopped);
                                                    setPublishResult(getIntent(), "republish", null);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ToastUtil.show(JobWantedDetailsActivity.this, "网络异常", 1500);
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
