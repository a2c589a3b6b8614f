/*
 * Shows one news item with its comments. loadDetail requests the detail through CircleApi, and its
 * callback moves LoadingLayout through loading, content, error and finish states. On a successful
 * response, parseDetail fills the header texts, the favorite icon and the comment count, and loads
 * the HTML body into the WebView; bindListeners then wires the favorite, share and comment
 * actions. When a WebView page finishes, NewsWebViewClient adds image click handlers, measures
 * scrollOffset one second later and restarts comment paging at page 1, while onLoadMore fetches
 * further pages into the shared comments list. The favorite flag is cached in dataHelper under
 * "news_fav" plus newsId, and an empty token counts as logged out.
 */
package com.pelvalio.classified.ui.activity.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.AnalyticsHelper;
import com.pelvalio.classified.database.LikeStore;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.comment.Comment;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.share.ShareHelper;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.adapter.CommentAdapter2;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyListView;
import com.pelvalio.classified.ui.widget.dialog.KeyboardDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener,
        LoadingLayout.OnRefreshListener, XScrollView.OnPullRefreshListener,
        XScrollView.OnObservableScrollListener {

    private MainTitleBar titleBar;
    private WebView webView;
    /**
     * Header texts that parseDetail fills from the detail's title, source, add_time and click
     * fields.
     */
    private TextView titleText, sourceText, dateText, clickText;

    /**
     * Read from the "detail_id" intent extra in loadDetail; used as the API id and as the suffix
     * of the favorite cache key.
     */
    private String newsId;
    private LinearLayout topLayout;
    private LinearLayout fixedInfoLayout;  //fixed详情
    private RelativeLayout parentLayout; //parent保存detail布局
    private RelativeLayout scrollInfoLayout; //detail布局
    /**
     * Stays 0 until it is measured after a page load; onScrollChanged keeps the info bar unpinned
     * while it is 0.
     */
    private int scrollOffset;  //scrollview的top位置即滑动位置
    private View fixedLine;  //fixed分割线

    /**
     * Re-read from preferences at each use point; an empty string means the user is not logged in.
     */
    private String token;
    /**
     * Set by parseDetail; title, summary and coverImageUrl are later used to build the share
     * content.
     */
    private String content;
    private String favoriteState;
    private String title;
    private String summary;
    private String coverImageUrl;

    //评论
    private TextView commentCountText;
    /**
     * Starts from the detail's comment.count and is then adjusted locally, +1 on a submit and -1
     * on a delete, without reloading the detail.
     */
    private int commentCount;
    private LinearLayout commentNoneLayout, readCommentLayout;
    private LinearLayout commentLayout; //整个评论layout
    private MyListView commentListView;
    private CommentAdapter2 commentAdapter;
    /**
     * Replaced by a new list whenever comments reload from page 1; loadComments compares list
     * identity to drop responses meant for an older list.
     */
    protected List<Comment> comments;  //所有评论
    /**
     * One-based page number; the value 1 makes refreshCommentList build a new adapter instead of
     * updating the old one.
     */
    public int pageIndex;
    public KeyboardDialog keyboardDialog;
    /**
     * Index of the comment opened for reply, read back in onActivityResult to update or remove
     * that entry.
     */
    public int clickedPosition; // 评论列表点击项
    private LinearLayout toAllCommentNoneLayout; // 查看全部评论 | 没有评论情况
    private LinearLayout listBottomLayout; //列表底部布局
    /**
     * Local like records, queried with type 0 to mark loaded comments as liked.
     */
    private LikeStore favoriteStore; //点赞记录

    private XScrollView scrollView;
    private LoadingLayout loadingLayout;

    /**
     * Appended after the body so every image scales down to the WebView width and keeps its aspect
     * ratio.
     */
    private String imageStyleHtml = "<style>img{max-width:100%;height:auto; margin-left: 0em;}</style>";
    /**
     * Appended last, adding an empty paragraph of spacing below the article body.
     */
    private String paragraphPaddingHtml = "<p><br/></p>";

    /**
     * Image entries parsed from the body HTML; ImageJsBridge searches it to find which image was
     * tapped.
     */
    private List<ImageBean> imageList;

    /**
     * Only sets the activity name; the layout and data loading happen in initListeners.
     */
    @Override
    public void initView() {
        activityName = "NewsActivity";
    }



    /**
     * The order matters: the layout must be set before findViews looks views up, and the WebView
     * must be configured before loadDetail puts content into it.
     */
    @Override
    public void initListeners() {
        setContentView(R.layout.activity_news);
        findViews();
        initWebView();
        loadDetail();
    }

    /**
     * 注入js，为图片添加点击事件
     */
    private void injectImageClickScript(){
        // Sets an onclick on every img element present at run time, calling
        // window.imageListener.openImage with that image's src; "imageListener" must match the
        // name used in addJavascriptInterface.
        String javascript = "javascript:(function(){var images = document.getElementsByTagName(\"img\"); for(var i=0;i<images.length;i++)  {    images[i].onclick=function()      {          window.imageListener.openImage(this.src);      }  }})()";

        // A javascript: URL runs the script inside the page that is currently loaded rather than
        // navigating away.
        webView.loadUrl(javascript);
    }

    @Override
    public void onClick(View v) {
        // Reading the token again on each click means a login made after this screen opened takes
        // effect at once.
        token = preferences.getString("token", "");

        // The "no comments" link and the read-comment bar share one path that opens the comment
        // input.
        switch (v.getId()) {
            case R.id.to_all_comment_none:
            case R.id.read_comment:
                // Without a token the login screen opens instead of the input dialog.
                if (token.equals("")) {
                    ActivityNavigator.start(this, LoginActivity.class);
                } else {
                    try {
                        keyboardDialog = new KeyboardDialog("请输入评论", new KeyboardDialog.OnKeyboardSubmitListener() {
                            @Override
                            public void onSubmit(String content) {

                                // The token is checked again at submit time, since the dialog may
                                // stay open across a logout.
                                token = preferences.getString("token", "");
                                if (!token.equals("")) {

                                    //提交评论
                                    ResultCallback callback = new ResultCallback() {
                                        @Override
                                        public void onResult(PluginResult result) {
                                            // On success the list is replaced and paging restarts
                                            // at 1, so loadComments rebuilds from the first page;
                                            // the new list also makes any older page response
                                            // still in flight be discarded.
                                            if (result.getStatus().equals(Status.OK)) {
                                                ToastUtil.show(NewsActivity.this, "评论成功", 1500);
                                                comments = new ArrayList<Comment>();
                                                pageIndex = 1;
                                                // 提交成功后重新加载数据
                                                loadComments();
                                                // The count is bumped locally rather than refetched,
                                                // matching the one comment just added.
                                                commentCount += 1;
                                                commentCountText.setText(commentCount + "条");
                                                // 评论成功后跳到评论部分
                                                handler.postDelayed(scrollToCommentsRunnable, 200);
                                            } else {

                                                ToastUtil.show(NewsActivity.this, "评论失败", 1500);
                                            }
                                            // 关闭输入框
                                            keyboardDialog.dismiss();
                                        }
                                    };

                                    // The text is passed through StringUtils.encode before
                                    // sending, together with the stored nickname and avatar of the
                                    // current user.
                                    CircleApi.submitComment(
                                            token,
                                            NewsActivity.this,
                                            callback,
                                            "news",
                                            newsId,
                                            StringUtils.encode(content),
                                            preferences
                                                    .getString("nickName", ""),
                                            preferences.getString("avatar", ""));

                                } else {

                                    ActivityNavigator.start(NewsActivity.this,
                                            LoginActivity.class);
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

    /**
     * 滚动超过顶部信息区域时，将信息栏固定在顶部
     */
    @Override
    public void onScrollChanged(int y) {
        // Pins only after scrollOffset has been measured (greater than 0). Example: with
        // scrollOffset 600, y = 650 moves the info bar into the fixed container, and y = 300 moves
        // it back into the scrolling content.
        if (y >= scrollOffset && scrollOffset > 0) {
            // The parent check keeps the view from being moved again on every scroll event; adding
            // a view that already has a parent throws IllegalStateException.
            if (scrollInfoLayout.getParent() != fixedInfoLayout) {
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
     * Pull-to-refresh is disabled in findViews, so this handler does nothing.
     */
    public void onPullRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests the next page; loadComments appends its rows to the current comments list.
        pageIndex++;
        loadComments();
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        // Read on each call, so a retry from onRefresh asks again for the same news id.
        newsId = getIntent().getStringExtra("detail_id");

        token = preferences.getString("token", "");
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // The callback is invoked once per status: Loading, then OK or Error, and Finish
                // to end the loading indicator.
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;

                    case OK:
                        loadingLayout.showContent();
                        titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
                        titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        // A response whose Success is false switches to the empty state inside
                        // handleErrorResponse, and then nothing is parsed or bound.
                        if (!handleErrorResponse(result.getMessage().toString())) {
                            // 解析数据
                            parseDetail(String.valueOf(result.getMessage()), result.isCache());
                            // 绑定数据之后才添加监听
                            bindListeners();
                        }

                        break;
                    case Error:
                        titleBar.setTitle_iv_leftVisibility(View.GONE);
                        titleBar.setTitle_iv_rightVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        loadingLayout.showError();
                        break;

                    case Finish:
                        loadingLayout.finishLoading();
                        break;
                }
            }
        };

        CircleApi.loadNewsDetail(callback, true, newsId, preferences, dataHelper);
    }

    /**
     * 找到各种控件
     */
    public void findViews() {

        // Views in the activity layout itself: the title bar, the scroll container, the fixed info
        // bar and its divider, and the loading layout.
        titleBar = (MainTitleBar) findView(R.id.title_news);
        scrollView = (XScrollView) findView(R.id.news_showSuccess);
        fixedLine = findView(R.id.fixed_line);
        fixedInfoLayout = (LinearLayout) findView(R.id.fixed_info_layout);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

        // 设置监听
        scrollView.setOnObservableScrollViewListener(this);
        // The scroll view is set to load more on pull-up, which drives comment paging, and has
        // pull-to-refresh turned off; a retry in loadingLayout calls onRefresh.
        scrollView.initScrollView();
        scrollView.setIXScrollViewListener(this);
        scrollView.setPullLoadEnable(true);
        scrollView.setPullRefreshEnable(false);
        loadingLayout.setOnRefreshListener(this);


        // The article and comment views live in this inflated layout, which is set as the scroll
        // content, so they are looked up on it rather than on the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.item_news_content, null);
        scrollView.setView(view);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        listBottomLayout = (LinearLayout) view.findViewById(R.id.list_bottom);
        scrollInfoLayout = (RelativeLayout) view.findViewById(R.id.scroll_info_layout);
        topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
        readCommentLayout = (LinearLayout) view.findViewById(R.id.read_comment);
        titleText = (TextView) view.findViewById(R.id.news_title);
        sourceText = (TextView) view.findViewById(R.id.news_source);
        dateText = (TextView) view.findViewById(R.id.news_date);
        clickText = (TextView) view.findViewById(R.id.news_click);
        webView = (WebView) view.findViewById(R.id.news_webView);

        commentNoneLayout = (LinearLayout) view.findViewById(R.id.comment_none);
        commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
        commentListView = (MyListView) view.findViewById(R.id.details_comment_lv);
        commentCountText = (TextView) view.findViewById(R.id.comment_num);
        toAllCommentNoneLayout = (LinearLayout) view.findViewById(R.id.to_all_comment_none);

        favoriteStore = new LikeStore(this);
    }

    /**
     * webView初始化
     */
    private void initWebView() {
        // The bridge is exposed to page scripts as window.imageListener, the name the injected
        // click script calls.
        webView.addJavascriptInterface(new ImageJsBridge(), "imageListener");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new NewsWebViewClient());
        // Starts with an empty page; the article HTML is loaded later by parseDetail.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    /**
     * 为控件添加监听器
     */
    private void bindListeners() {
        // Both entry points open the comment input through onClick.
        toAllCommentNoneLayout.setOnClickListener(this);
        readCommentLayout.setOnClickListener(this);
        // The embedded list is made non-focusable in both modes.
        commentListView.setFocusable(false);
        commentListView.setFocusableInTouchMode(false);

        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so onActivityResult, with request code 2, knows which comment the reply
                // screen was about.
                clickedPosition = position;

                // 跳转到评论详情
                ActivityNavigator.startForResult(NewsActivity.this, ReplyCommentActivity.class,
                        "reply_data", comments.get(position), 2);
            }
        });
        titleBar.setOnTitleIvLeftOnClickListener(new MainTitleBar.OnTitleLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Uses the token as last read from preferences; an empty token sends the user to
                // log in.
                if (token.equals("")) {
                    ActivityNavigator.start(NewsActivity.this, LoginActivity.class);
                } else {
                    // The button stays disabled until the server answers, which keeps a second tap
                    // from sending a duplicate request.
                    titleBar.setTitle_iv_leftEnable(false);
                    // Any stored value other than "true" (null, empty or "false") counts as not
                    // favorited, so the tap adds a favorite; otherwise it cancels one.
                    favoriteState = dataHelper.getValue("news_fav" + newsId);
                    if (favoriteState == null || favoriteState.equals("")
                            || !favoriteState.equals("true")) {

                        ResultCallback callback = new ResultCallback() {

                            @Override
                            public void onResult(PluginResult result) {
                                titleBar.setTitle_iv_leftEnable(true);
                                if (!result.getStatus().equals(Status.OK)) {
                                    ToastUtil.show(NewsActivity.this, "收藏失败", 1000);
                                    return;
                                }
                                ToastUtil.show(NewsActivity.this, "已收藏", 1000);

                                titleBar.setTitle_left_image(R.drawable.nav_fav);
                                // Storing "true" makes the next tap take the cancel branch.
                                dataHelper.putValue("news_fav" + newsId, "true");
                            }
                        };

                        CircleApi.addFavorite(token, "news", newsId, NewsActivity.this, callback);

                    } else {

                        ResultCallback callback = new ResultCallback() {

                            @Override
                            public void onResult(PluginResult result) {
                                titleBar.setTitle_iv_leftEnable(true);
                                if (!result.getStatus().equals(Status.OK)) {
                                    ToastUtil.show(NewsActivity.this, "取消失败", 1000);
                                    return;
                                }
                                ToastUtil.show(NewsActivity.this, "已取消", 1000);

                                titleBar.setTitle_left_image(R.drawable.nav_fav_none);
                                // Storing "false" makes the next tap add the favorite again.
                                dataHelper.putValue("news_fav" + newsId, "false");
                            }
                        };

                        CircleApi.cancelFavorite(token, "news", newsId, NewsActivity.this, callback);
                    }
                }
            }
        });
        titleBar.setOnTitleIvRightOnClickListener(new MainTitleBar.OnTitleRightIconClickListener() {
            @Override
            public void onRightIconClick() {
                dialogManager.showDialog(NewsActivity.this,
                        R.layout.dialog_share_layout,
                        new ResultCallback() {

                            @Override
                            public void onResult(PluginResult result) {
                                // The share link is built from newsId; an empty cover image falls
                                // back to a default icon URL.
                                String shareUrl = "http://www.share-site.example/share/news/"
                                        + newsId + ".html";
                                if (coverImageUrl.equals("")) {
                                    coverImageUrl = "http://www.share-site.example/content/img/icon.png";
                                }
                                // The dialog reports the chosen target as an Integer from 1 to 4:
                                // choices 1 and 2 both call shareToScene, with scene 0 and 1, 3
                                // calls shareToContact and 4 calls shareToZone. Any other value
                                // shares nothing.
                                switch ((Integer) result.getMessage()) {
                                    case 1:
                                        ShareHelper.shareToScene(NewsActivity.this, 0, title,
                                                summary, coverImageUrl, shareUrl);
                                        break;
                                    case 2:
                                        ShareHelper.shareToScene(NewsActivity.this, 1, title,
                                                summary, coverImageUrl, shareUrl);
                                        break;
                                    case 3:
                                        ShareHelper.shareToContact(NewsActivity.this, coverImageUrl,
                                                title, summary, shareUrl);
                                        break;
                                    case 4:
                                        ShareHelper.shareToZone(NewsActivity.this, coverImageUrl,
                                                title, summary, shareUrl);
                                        break;

                                }

                            }
                        });

            }
        });
    }


    /**
     * 加载评论
     */
    private void loadComments() {
        // Captures the list this request belongs to, so its answer can be matched against the list
        // current when it arrives.
        final List<Comment> requestComments = comments;
        CircleApi.loadComments(this, "news", newsId, pageIndex, 20,
                new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // Drops responses for a list that has since been replaced. Example: page 2
                        // is in flight when a new comment is submitted; comments becomes a new
                        // list, so the page 2 rows are ignored.
                        if (requestComments != comments) {
                            return;
                        }
                        // The load-more footer stops spinning before the result is handled,
                        // whatever the outcome.
                        scrollView.stopLoadMore();
                        if (result.getStatus().equals(Status.OK)) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        result.getMessage().toString());
                                JSONArray commentArray = jsonObject
                                        .getJSONArray("Rows");
                                // An empty page means paging is over; pull-up loading is turned
                                // off, and the "no comments" view shows only if no comments were
                                // loaded at all.
                                if (commentArray.length() == 0) {
                                    scrollView.showNoMore();
                                    scrollView.setPullLoadEnable(false);
                                    if (comments.size() == 0) {
                                        listBottomLayout
                                                .setVisibility(View.GONE);
                                        commentNoneLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        listBottomLayout
                                                .setVisibility(View.VISIBLE);
                                        commentNoneLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    commentNoneLayout.setVisibility(View.GONE);
                                    // A page with fewer than 20 rows is the last one. Example: 7
                                    // rows shows "no more" and the list bottom. A full page of 20
                                    // keeps load-more enabled; if the next page is then empty, the
                                    // empty-page branch ends paging.
                                    if (commentArray.length() < 20) {
                                        scrollView.showNoMore();
                                        listBottomLayout
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        scrollView.showLoadMore();
                                        listBottomLayout
                                                .setVisibility(View.GONE);
                                    }

                                    for (int i = 0; i < commentArray.length(); i++) {
                                        JSONObject comment = commentArray
                                                .getJSONObject(i);
                                        // id, like_count and reply_count are read with strict
                                        // getters, so a row missing one throws and ends the loop;
                                        // rows added before it stay in the list, but the adapter
                                        // is not refreshed.
                                        String id = comment.getString("id");
                                        JSONObject user = comment.getJSONObject("user");
                                        // The user fields and content use opt getters, which fall
                                        // back to 0 or an empty string when missing.
                                        int userId = user.optInt("id");
                                        String nickName = user.optString("nickname");
                                        String avatar = user.optString("avatar");
                                        int like = comment.getInt("like_count");
                                        int reply = comment.getInt("reply_count");
                                        String content = comment.optString("content");
                                        String time = comment.optString("add_time");

                                        Comment commentBean = new Comment();
                                        commentBean.setId(id);
                                        commentBean.setAvatar(avatar);
                                        commentBean.setNickname(nickName);
                                        commentBean.setContent(content);
                                        commentBean.setLikeCount(like);
                                        commentBean.setReplyCount(reply);
                                        commentBean.setTime(time);
                                        commentBean.setUserId(userId);
                                        // Type 0 and commentId equal to id mark a top-level
                                        // comment; findLike is queried with the same id and type.
                                        commentBean.setType(0);
                                        commentBean.setCommentId(id);

                                        if (favoriteStore.findLike(id, 0) != null) {
                                            commentBean.setLiked(true);
                                        } else {
                                            commentBean.setLiked(false);
                                        }

                                        // Rows are appended, so later pages extend the list the
                                        // adapter already shows.
                                        comments.add(commentBean);
                                    }

                                    // 刷新列表
                                    refreshCommentList();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            scrollView.setFooterText("加载失败");
                        }
                    }
                }, token);
    }

    /**
     * 刷新评论列表
     */

    private void refreshCommentList() {
        // Page 1 gets a new adapter over the current list, since a reload replaces comments; later
        // pages only hand the same list back and notify.
        if (pageIndex == 1) {
            commentAdapter = new CommentAdapter2(NewsActivity.this,
                    comments);
            commentListView.setAdapter(commentAdapter);
        } else {
            commentAdapter.setComments(comments);
            commentAdapter.notifyDataSetChanged();
        }

        // The delete listener is attached again on each refresh; a delete lowers the local count
        // and shows the "no comments" view when the list becomes empty.
        if (commentAdapter != null) {
            commentAdapter
                    .setCommentAdapterListener(new CommentAdapter2.CommentAdapterListener() {
                        @Override
                        public void onCommentDeleted() {
                            commentCount = commentCount - 1;
                            commentCountText.setText(commentCount
                                    + "条");
                            if (comments.size() == 0) {
                                commentNoneLayout
                                        .setVisibility(View.VISIBLE);
                                listBottomLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * 刷新重试
     */
    @Override
    public void onRefresh() {
        // 加载详情
        loadDetail();
    }

    /**
     * 解析json数据
     *
     * @param detailJson 详情数据
     */
    private void parseDetail(String detailJson, boolean isCache) {
        try {
            JSONObject jsonObject = new JSONObject(detailJson);
            // Every Data field is read with getString, so a missing field throws, and the rest of
            // the parsing is skipped, including the WebView load and the image list.
            JSONObject dataObject = jsonObject.getJSONObject("Data");
            title = dataObject.getString("title");
            String dateString = dataObject.getString("add_time");
            content = dataObject.getString("content");
            summary = dataObject.getString("summary");
            coverImageUrl = dataObject.getString("cover_image");
            String click = dataObject.getString("click");
            String source = dataObject.getString("source");

            if (jsonObject.has("Extend")) {
                JSONObject extendObject = jsonObject.getJSONObject("Extend");
                // The server's is_collect value overwrites the cached favorite flag only for a
                // live response, never for a cached one.
                if (!isCache) {
                    dataHelper.putValue("news_fav" + newsId,
                            String.valueOf(extendObject.getBoolean("is_collect")));
                }
            }
            favoriteState = dataHelper.getValue("news_fav" + newsId);
            // The filled favorite icon shows only when the user is logged in and the stored flag
            // is exactly "true".
            if (favoriteState != null
                    && !token.equals("") && !favoriteState.equals("")
                    && favoriteState.equals("true")) {
                titleBar.setTitle_left_image(R.drawable.nav_fav);
            } else {
                titleBar.setTitle_left_image(R.drawable.nav_fav_none);
            }

            //获取评论条数
            JSONObject commentJo = dataObject.optJSONObject("comment");
            // Without a comment object, commentCount keeps its previous value.
            if (commentJo != null) {
                commentCount = commentJo.optInt("count");
            }

            //是否评论（后台控制评论列表是否显示）
            if (commentJo != null && commentJo.optBoolean("is_nocomment")) {
                commentLayout.setVisibility(View.GONE);
                scrollView.showNoMore(); //不显示评论列表则底部无加载更多
            } else {
                scrollView.showLoadMore();
                commentLayout.setVisibility(View.VISIBLE);
            }
            commentCountText.setText(commentCount + "条");
            // 标题
            titleText.setText(title);
            // 日期
            dateText.setText(DateFormatter.formatDate(dateString));
            // 来源
            sourceText.setText(source);
            // 点击量
            clickText.setText("浏览" + click + "次");
            // 内容
            webView.loadDataWithBaseURL("", content + imageStyleHtml + paragraphPaddingHtml, "text/html", "utf-8", null);

            // Parsed from the raw content without the appended HTML, so ImageJsBridge can map a
            // tapped src to its index.
            imageList = ImagePicker.parseImages(content);

            //统计资讯页面浏览
            AnalyticsHelper.recordPageView(this, title, newsId, "行业资讯");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 若返回success字段为false，则显示刷新页面
     *
     * @param detailJson 详情json
     * @return true为失败
     */
    private boolean handleErrorResponse(String detailJson) {
        // Returns true only when Success is present and false. A body that is not JSON, or has no
        // Success key, returns false, so parseDetail runs and its own catch handles the bad data.
        try {
            JSONObject jsonObject = new JSONObject(detailJson);
            boolean isSuccess = jsonObject.getBoolean("Success");

            if (!isSuccess) {
                titleBar.setTitle_iv_rightVisibility(View.GONE);
                titleBar.setTitle_iv_leftVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                loadingLayout.showEmpty();
                return true;
            } else {
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Created while the activity is constructed, so it posts to that thread's Looper; it runs the
     * delayed scroll after a comment is submitted.
     */
    Handler handler = new Handler();
    // 跳到评论列表部分
    private Runnable scrollToCommentsRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolling to scrollOffset places the comment section at the top and also triggers
            // pinning in onScrollChanged.
            scrollView.scrollTo(0, scrollOffset);
        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data changes nothing, whatever the request code.
        if (data != null) {

            switch (requestCode) {
                case 2: {

                    // RESULT_OK means the comment was liked on the reply screen: its like count
                    // goes up by 1 and it is marked liked. Any other result code removes the
                    // comment at clickedPosition and lowers the count by 1.
                    if (resultCode == RESULT_OK) {

                        // 更新评论点赞
                        Comment comment = comments.get(clickedPosition);
                        comment.setLikeCount(comment.getLikeCount() + 1);
                        comment.setLiked(true);

                        comments.set(clickedPosition, comment);
                        commentAdapter.setComments(comments);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        // 删除当前评论
                        comments.remove(clickedPosition);
                        commentAdapter.setComments(comments);
                        commentAdapter.notifyDataSetChanged();

                        // After removing the last comment, the "no comments" view is shown in
                        // place of the list.
                        if (comments.size() == 0) {
                            commentNoneLayout.setVisibility(View.VISIBLE);
                        } else {
                            commentNoneLayout.setVisibility(View.GONE);
                        }

                        commentCount -= 1;
                        commentCountText.setText(commentCount + "条");
                    }

                }
                break;

            }

        }
    }

    /**
     * Drives the steps that need a loaded page: script injection, scrollOffset measurement and the
     * start of comment loading.
     */
    private class NewsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.getSettings().setJavaScriptEnabled(true);
            // The click script can only find images once the document has loaded, so it is
            // injected here rather than right after loadDataWithBaseURL.
            injectImageClickScript();

            // 记录顶部布局的底部位置
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollOffset = topLayout.getBottom();

                }
            }, 1000);

            // 加载评论
            comments = new ArrayList<Comment>();
            pageIndex = 1;
            loadComments();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 开启js支持
            view.getSettings().setJavaScriptEnabled(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }



    /**
     * Called by the page's JavaScript through the "imageListener" interface; openImage runs on a
     * WebView background thread, not the UI thread.
     */
    public class ImageJsBridge {

        @JavascriptInterface
        public void openImage(String imageUrl) {
            // Finds the index of the tapped URL in imageList; the last match wins, and no match
            // leaves 0. Example: tapping the third listed image previews from index 2.
            int imagePosition = 0;
            for (int i = 0; i < imageList.size(); i++) {
                ImageBean image = imageList.get(i);
                if (imageUrl.equals(image.getUploadImage())) {
                    imagePosition = i;
                }
            }
            ImagePicker.previewImages(NewsActivity.this, imageList, imagePosition);
        }
    }
}
