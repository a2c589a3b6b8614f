/*
 * Shows one news article with its paged comment list. initViews finds the views, sets up the
 * WebView, wires the listeners and then requests the article by the id from the launching intent.
 * On success the article fills a header view placed above the comment list, and page 1 of comments
 * is fetched; later pages are appended as the list scrolls. page, comments and commentIndex are
 * shared by the list callbacks, onActivityResult and the reload after posting a comment. A
 * JavaScript bridge named imageListener lets taps on article images open an image browser over the
 * URLs taken from the same HTML.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.forum.comment.adapter.ForumCommentAdapter;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.share.qq.QqShareHelper;
import com.pelvalio.classified.dialog.InputDialogFragment;
import com.pelvalio.classified.dialog.ShareDialog;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.ChatUtils;
import com.pelvalio.classified.database.CommentLikeDao;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener, LoadingLayout.OnRetryListener, XListView.XListViewListener {

    MainTitleBar titleBar;
    private TextView titleView, sourceView, timeView, viewCountView, emptyView;
    private LinearLayout commentBar;
    private WebView contentWebView;
    private View headerView;
    /**
     * Read from the "detail_id" intent extra on each detail request and sent as "id" or "rid" with
     * every article, favorite and comment call.
     */
    private String newsId;
    /**
     * Stays null until the detail request succeeds; the favorite handler checks it before using
     * it.
     */
    ItemDetail newsBean;
    private List<ForumTopicBean> comments;
    private XListView commentListView;
    private LoadingLayout loadingLayout;
    private CommentLikeDao commentParser;
    /**
     * One-based number of the comment page last requested; reset to 1 before any full reload and
     * rolled back when a load-more request fails.
     */
    private int page;
    /**
     * Index into comments of the comment last opened in NewsCommentActivity, read again in
     * onActivityResult to update that entry.
     */
    private int commentIndex;
    private ForumCommentAdapter commentAdapter;

    private InputDialogFragment commentDialog;

    /**
     * Registered on the WebView as "imageListener", which is the name the injected script calls.
     */
    public class ImageJsInterface {
        @JavascriptInterface
        public void openImage(String img) {
            // Finds the tapped image's position in imageUrls by matching its src; with duplicates
            // the last match wins, and with no match the browser opens at index 0.
            int idx = 0;
            for (int i = 0; i < imageUrls.size(); i++) {
                if (img.equals(imageUrls.get(i).getUploadImage())) {
                    idx = i;
                }
            }
            ImageUtils.openImageBrowser(NewsDetailsActivity.this, imageUrls, idx);
        }
    }

    private List<ImageBean> imageUrls;

    // 添加图片点击
    private void injectImageClickHandler() {
        // Sets an onclick on every img element that passes the image's src to openImage. It runs
        // from onPageFinished because the img elements only exist once the page is loaded.
        contentWebView.loadUrl("javascript:(function(){" +
                "var images = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<images.length;i++)  {" +
                "    images[i].onclick=function()      {" +
                "          window.imageListener.openImage(this.src);" +
                "      }" +
                "  }" +
                "})()");
    }

    // 浏览器接口
    private class PageWebViewClient extends WebViewClient {

        @Override
        @SuppressLint("SetJavaScriptEnabled")
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // JavaScript is switched on at both page start and page finish, so the injected script
            // and the bridge call can run on every page load.
            view.getSettings().setJavaScriptEnabled(true);
            injectImageClickHandler();
        }

        @Override
        @SuppressLint("SetJavaScriptEnabled")
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            view.getSettings().setJavaScriptEnabled(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only defers to the base behaviour; no error view is shown for WebView load failures.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    // 请求新闻详情
    void requestNewsDetail() {

        // Read again on every call, so a retry from the loading layout uses the same id.
        newsId = getIntent().getStringExtra("detail_id");

        httpClient.get()
                .url(AppConfig.newsDetailUrl)
                .add("id", newsId)
                .add("vcollect", "1")
                .send(new BaseResponseHandler(this) {

                    @Override
                    public void onRequest(String origin, boolean fromCache) {
                        super.onRequest(origin, fromCache);
                        // Both title icons (favorite on the left, share on the right) stay hidden
                        // while loading or after failure, so they cannot act before newsBean
                        // exists.
                        loadingLayout.showLoading();
                        titleBar.setTitle_iv_rightVisibility(View.GONE);
                        titleBar.setTitle_iv_leftVisibility(View.GONE);
                    }

                    @Override
                    public void onData(JSONObject data) {
                        titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
                        titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
                        // The header is filled before it is attached, and comments are loaded only
                        // after a successful detail response, so a failed article never requests
                        // comments.
                        bindNewsDetail(data);
                        commentListView.addHeaderView(headerView);
                        page = 1;
                        loadComments(true, false, true);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingLayout.hideLoading();
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        super.onError(statusCode, errorMsg);
                        titleBar.setTitle_iv_leftVisibility(View.GONE);
                        titleBar.setTitle_iv_rightVisibility(View.GONE);
                        loadingLayout.showError();
                    }

                    @Override
                    public void onApiError(JSONObject result, String message) {
                        super.onApiError(result, message);
                        // An API-level error shows the empty view rather than the retry error view
                        // used for network errors.
                        loadingLayout.showNullView();
                        titleBar.setTitle_iv_rightVisibility(View.GONE);
                        titleBar.setTitle_iv_leftVisibility(View.GONE);
                    }

                    @Override
                    public void onInvalidToken() {

                    }
                });
    }

    private void bindListeners() {

        emptyView.setOnClickListener(new SafeClickListener(this));
        commentBar.setOnClickListener(new SafeClickListener(this));

        commentListView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {

            // Turns the list position into an index in comments by subtracting 2, so position 2 is
            // comments[0]; the same offset is used by setSelection(2) after posting. Request code
            // 2 is matched in onActivityResult.
            commentIndex = position - 2;
            ActivityLauncher.startActivityForResultWithExtra(this, NewsCommentActivity.class,
                    "comment_data", comments.get(commentIndex), 2);
        }));

        // Pull-to-refresh is off; only load-more at the footer triggers onLoadMore.
        commentListView.setPullRefreshEnable(false);
        commentListView.setupFooter();
        commentListView.setXListViewListener(this);

        titleBar.setOnTitleIvLeftOnClickListener(() -> {

            // A user id of 0 is treated as logged out and sends the user to UserActivity instead
            // of changing the favorite.
            if (userSession.getUserId() == 0) {
                ActivityLauncher.startActivity(NewsDetailsActivity.this, UserActivity.class);
            } else {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("biztype", "news");
                    obj.put("rid", newsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (newsBean == null) return;
                // Calls remove or add depending on the current favorite flag; the callback classes
                // receive this activity to update the state afterwards.
                if (newsBean.isFavorite()) {
                    httpClient.post()
                            .url(AppConfig.favoriteRemoveUrl)
                            .setBody(obj)
                            .send(new NewsDetailsFavoriteCancelCallback(this, this));
                } else {
                    httpClient.post()
                            .url(AppConfig.favoriteAddUrl)
                            .setBody(obj)
                            .send(new NewsDetailsFavoriteAddCallback(this, this));
                }
            }
        });

        titleBar.setOnTitleIvRightOnClickListener(() -> {

            // Sets the order id to "news" before handing newsBean to ShareDialog.
            newsBean.setOrderId("news");
            ShareDialog shareDialog = new ShareDialog(this, new NewsDetailsRefreshListener(this));
            shareDialog.setShareInfo(newsBean);
            shareDialog.show();
        });
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {

        // Must be added before content loads so the injected script can reach
        // window.imageListener.
        contentWebView.addJavascriptInterface(new ImageJsInterface(), "imageListener");
        if (Build.VERSION.SDK_INT >= 21) {
            // Allows http resources inside an https page on API 21 and later, where WebView blocks
            // mixed content by default.
            contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        contentWebView.getSettings().setBlockNetworkImage(false);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.setWebViewClient(new PageWebViewClient());
        // Starts with an empty page; the article HTML is loaded later by bindNewsDetail.
        contentWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    final void reportShareTask() {
        // Posts the Point_Share task only when a non-empty token is stored, and sends no response
        // handler.
        if (!prefs.getString("token", "").equals("")) {
            httpClient.post()
                    .url(AppConfig.userSetPointTaskUrl)
                    .add("type", "Point_Share")
                    .send(null);
        }
    }

    @Override
    public void initViews() {

        // The order matters: views must exist before the WebView and listeners are set up, and
        // listeners must be in place before the request can finish.
        setContentView(R.layout.activity_news_details);
        findViews();
        initWebView();
        bindListeners();
        requestNewsDetail();
    }

    public void findViews() {

        titleBar = findViewById(R.id.mTitleBar);
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingLayout.setOnRefreshListener(this);

        // Inflated without a parent because it is later added as a list header; its child views
        // are looked up on headerView, not on the activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_news_details_head, null);

        titleView = headerView.findViewById(R.id.news_title);
        sourceView = headerView.findViewById(R.id.tv_source);
        timeView = headerView.findViewById(R.id.tv_time);
        viewCountView = headerView.findViewById(R.id.tv_readtimes);
        contentWebView = headerView.findViewById(R.id.wv_content);
        emptyView = headerView.findViewById(R.id.tv_empty);

        commentListView = findViewById(R.id.lv_comment);
        commentBar = findViewById(R.id.ll_commentbar);

        commentParser = new CommentLikeDao(this);
        comments = new ArrayList<>();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early on a null Intent, so a result without data changes nothing, even a
        // RESULT_OK from the comment screen.
        if (data == null) return;

        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK from the comment screen raises that comment's count by one and sets
                // its pinned flag in place, without refetching; for example a count of 4 becomes
                // 5.
                ForumTopicBean forumTopicBean = comments.get(commentIndex);
                int favorites = forumTopicBean.getFavorites();
                forumTopicBean.setFavorites(favorites + 1);
                forumTopicBean.setPinned(true);
                comments.set(commentIndex, forumTopicBean);
                commentAdapter.setData(comments);
                commentAdapter.notifyDataSetChanged();
            } else {
                // Any other result code reloads comments from page 1 without scrolling.
                page = 1;
                loadComments(true, false, true);
            }
        } else {
            // Every other request code goes to QqShareHelper.
            QqShareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // The comment bar and the empty-list hint both open the comment input.
        if (id == R.id.ll_commentbar || id == R.id.tv_empty) {

            if (userSession.getUserId() == 0) {
                ActivityLauncher.startActivity(this, UserActivity.class);
            } else {
                try {
                    commentDialog = new InputDialogFragment("请输入评论内容", new InputDialogFragment.InputListener() {
                        @Override
                        public void onSubmit(String content) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("biztype", "news");
                                obj.put("rid", newsId);
                                // The content is escaped before sending, and the nickname and
                                // avatar come from preferences, falling back to empty strings.
                                obj.put("content", StringUtils.escape(content));
                                obj.put("user_nickname", prefs.getString("nickName", ""));
                                obj.put("user_avatar", prefs.getString("avatar", ""));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            httpClient.post()
                                    .url(AppConfig.userCommentAddUrl)
                                    .setBody(obj)
                                    .send(new BaseResponseHandler(NewsDetailsActivity.this) {

                                        @Override
                                        @SuppressLint("SetTextI18n")
                                        public void onData(JSONObject data) {
                                            commentDialog.dismiss();
                                            ToastUtil.show(NewsDetailsActivity.this, "评论成功", 1500L);
                                            page = 1;
                                            // After a successful post, reloads from page 1 and
                                            // scrolls to the first comment so the new comment is
                                            // in view.
                                            loadComments(true, true, true);
                                        }

                                        @Override
                                        public void onInvalidToken() {
                                            ActivityLauncher.startActivity(NewsDetailsActivity.this, UserActivity.class);
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, R.layout.dialog_comment_input);
                    commentDialog.show(getSupportFragmentManager(), "dialog");

                } catch (Exception ignored) {

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wx_share flag is set outside this class; it is reported and then cleared so each
        // flag counts once even if onResume runs again.
        if (prefs.getBoolean("wx_share", false)) {
            reportShareTask();
            prefsEditor.remove("wx_share");
            prefsEditor.commit();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

        // Moves to the next page first; if the request fails, onError rolls page back so the next
        // load-more asks for the same page.
        page++;
        loadComments(false, false, false);
    }

    /**
     * ifReset means start from a fresh list, ifScroll jumps to the first comment after loading,
     * and showError shows the full error layout on failure.
     */
    private void loadComments(boolean ifReset, boolean ifScroll, boolean showError) {

        httpClient.get()
                .url(AppConfig.commentPageUrl)
                .add("biztype", "news")
                .add("rid", newsId)
                .add("page", String.valueOf(page))
                .add("pageSize", "20")
                .send(new BaseResponseHandler(this) {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingLayout.hideLoading();
                    }

                    @Override
                    public void onData(JSONObject data) {

                        if (ifReset) comments = new ArrayList<>();

                        // A parse failure is treated like an empty page, so the footer state below
                        // is still updated.
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = ResponseParser.getRowsArray(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonArray = new JSONArray();
                        }
                        if (jsonArray.length() != 0) {
                            // The page size is 20, so a short page means there is nothing more.
                            // With 45 comments, pages 1 and 2 return 20 each, page 3 returns 5 and
                            // load-more is turned off. An empty page stops loading and auto-load
                            // but leaves pull-load as it was.
                            if (jsonArray.length() < 20) {
                                commentListView.stopLoadMore();
                                commentListView.setAutoLoadEnable(false);
                                commentListView.setPullLoadEnable(false);
                            } else {
                                commentListView.stopLoadMore();
                                commentListView.setAutoLoadEnable(true);
                                commentListView.setPullLoadEnable(true);
                            }
                        } else {
                            commentListView.stopLoadMore();
                            commentListView.setAutoLoadEnable(false);
                        }

                        // Page 1 builds a new adapter and list; later pages append to comments and
                        // refresh the existing adapter, which therefore must already exist from a
                        // page 1 load.
                        if (page == 1) {
                            comments = ResponseParser.parseCommentList(data, commentParser, 1);
                            commentAdapter = new ForumCommentAdapter(NewsDetailsActivity.this, comments);
                            // The adapter calls this back when its data changes so the empty hint
                            // follows the list size.
                            commentAdapter.setOnForumCommentListener(() -> {
                                if (comments.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                            });
                            commentListView.setAdapter(commentAdapter);
                        } else {
                            comments.addAll(ResponseParser.parseCommentList(data, commentParser, 1));
                            commentAdapter.setData(comments);
                            commentAdapter.notifyDataSetChanged();
                        }

                        if (comments.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                        if (ifScroll) {
                            commentListView.setSelection(2);
                        }

                        loadingLayout.hideNullLayout();
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        super.onError(statusCode, errorMsg);
                        // Only load-more calls (ifReset false) rolled page forward, so only they
                        // roll it back; for example a failed page 3 request returns page to 2.
                        if (!ifReset) page--;
                        if (showError) {
                            loadingLayout.showError();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(NewsDetailsActivity.this, UserActivity.class);
                    }
                });
    }

    @Override
    public void onRetry() {
        requestNewsDetail();
    }

    @SuppressLint("SetTextI18n")
    private void bindNewsDetail(JSONObject data) {

        // If parsing returns null, nothing is bound and the header keeps its empty views.
        newsBean = ResponseParser.parseItemDetail(data);

        if (newsBean != null) {

            // The left title icon shows the favorite state: the filled icon when favorited, the
            // outline icon otherwise.
            if (newsBean.isFavorite()) {
                titleBar.setTitle_left_image(R.drawable.ic_favorite2);
            } else {
                titleBar.setTitle_left_image(R.drawable.ic_favorite);
            }

            titleView.setText(newsBean.getTitle());
            timeView.setText(TimeUtils.format(newsBean.getAddTime(), "yyyy-MM-dd HH:mm"));
            sourceView.setText(newsBean.getSource());
            viewCountView.setText("浏览" + newsBean.getClickCount() + "次");
            // Appends a style that scales every image to the view width, plus an empty paragraph
            // as bottom spacing.
            contentWebView.loadDataWithBaseURL("", newsBean.getContent() + "<style>img{max-width:100%;height:auto; margin-left: 0em;}</style><p><br/></p>", "text/html", "utf-8", null);
            // Image URLs are extracted from the same HTML that was loaded, so a src clicked in the
            // page can be matched to its position for the browser.
            imageUrls = ImageUtils.extractImageBeans(newsBean.getContent());
            // Records the article title and id in the viewing history under a fixed category
            // label.
            ChatUtils.recordHistory(this, newsBean.getTitle(), newsId, "行业资讯");
        }
    }
}
