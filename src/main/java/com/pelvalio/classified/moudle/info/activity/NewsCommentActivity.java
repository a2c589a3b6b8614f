/*
 * Shows one forum comment, passed in as the serializable "comment_data" extra, as a header above a
 * paged list of its replies. From here the user can like the comment, reply to it or to a reply,
 * and delete or report it. initViews fixes the order: initData reads the comment and sets page to
 * 1, findViews binds the views, setupViews inflates the header and fills it from the comment, and
 * loadComments fetches the first page. The page counter, the comments list and its adapter are
 * shared by the first load, load-more, retry and reply, and each of these resets or advances page
 * before fetching. The caller learns of a like through RESULT_OK and of a posted reply through
 * result code 1.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.forum.comment.adapter.ForumCommentAdapter;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.activity.ReportActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.CommentLikeDao;
import com.pelvalio.classified.dialog.ActionSheetDialog;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.InputDialogFragment;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论详情：评论内容与回复列表
 */
@SuppressLint("Registered")
public class NewsCommentActivity extends BaseActivity implements XListView.XListViewListener,
        MainTitleBar.OnTitleIvRightListener, View.OnClickListener,
        LoadingLayout.OnRetryListener, AdapterView.OnItemClickListener {

    /**
     * Sized in setupViews to the status bar height, so the content starts below the transparent
     * status bar set in initViews.
     */
    private View rootView;

    private MainTitleBar titleBar; // 标题

    private XListView listView;

    private LinearLayout bottomBar;

    private TextView inputHint;

    private LoadingLayout loadingLayout;

    private TextView emptyView;

    private InputDialogFragment replyDialog;

    /**
     * The 1-based page of replies last requested. It is incremented before a load-more and reset
     * to 1 before any full reload.
     */
    private int page;

    /**
     * The backing list of loaded replies, which is handed to the adapter. A list position p maps
     * to index p - 2 of this list.
     */
    private List<ForumTopicBean> comments;

    private View headerView;

    /**
     * The comment shown in the header. Every request uses its getType() value as the comment id.
     */
    private ForumTopicBean comment;

    private ForumCommentAdapter adapter;

    /**
     * Built on first use in onRightImageClick and reused after that.
     */
    private ActionSheetDialog moreDialog;

    /**
     * Set both when the header is bound and after a successful like.
     */
    private TextView likeCountView;

    private ImageView likeIcon;

    /**
     * Local store of likes. A like is written here after it succeeds, and the store is also handed
     * to the reply parser.
     */
    private CommentLikeDao likeManager;

    /**
     * Must run after findViews and initData. It configures the list for load-more only, wires the
     * click handlers, and inflates the header; bindHeader then fills the header from comment
     * before it is added to the list.
     */
    private void setupViews() {
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this,
                R.color.MainTitleTextColorDark));
        // Pull-down refresh is off, so only the footer's load-more calls onLoadMore.
        listView.setPullRefreshEnable(false);
        listView.initFooter();
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new SafeItemClickListener(this));
        titleBar.setOnTitleIvRightOnClickListener(this);
        bottomBar.setOnClickListener(new SafeClickListener(this));
        loadingLayout.setOnRefreshListener(this);

        titleBar.setTitleText("评论详情");

        headerView = View.inflate(this, R.layout.layout_forum_comment_header, null);

        inputHint.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        // Assigns emptyView, likeCountView and likeIcon, so it must run before any load result or
        // like response uses them.
        bindHeader();

        listView.addHeaderView(headerView);
    }

    @SuppressLint("UseSparseArrays")
    private void initData() {
        likeManager = new CommentLikeDao(this);
        // Read before the views are set up, because bindHeader and every request depend on this
        // comment.
        comment = (ForumTopicBean) getIntent().getSerializableExtra("comment_data");

        page = 1;

    }

    private void findViews() {
        rootView = findViewById(R.id.rootView);
        titleBar = (MainTitleBar) findViewById(R.id.mainTitleBar);
        listView = (XListView) findViewById(R.id.list_data);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        inputHint = (TextView) findViewById(R.id.input_hint);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
    }

    @SuppressLint("SetTextI18n")
    private void bindHeader() {
        ImageView avatarView = (ImageView) headerView.findViewById(R.id.avatar);
        TextView nameView = (TextView) headerView.findViewById(R.id.name);
        TextView timeView = (TextView) headerView.findViewById(R.id.time);
        TextView contentView = (TextView) headerView.findViewById(R.id.content);
        LinearLayout hideLayout = (LinearLayout) headerView.findViewById(R.id.hide_layout);
        emptyView = (TextView) headerView.findViewById(R.id.empty_view);
        LinearLayout likeLayout = (LinearLayout) headerView.findViewById(R.id.like_layout);
        likeCountView = headerView.findViewById(R.id.like_tv);
        likeIcon = headerView.findViewById(R.id.like_icon);

        imageLoader.loadAvatar(comment.getAuthor().getImageUrl(), avatarView);
        nameView.setText(comment.getAuthor().getJobTitle());
        timeView.setText(TimeUtils.formatTime(comment.getTimestamp()));
        contentView.setText(StringUtils.unescape(comment.getContent()));

        inputHint.setOnClickListener(new SafeClickListener(this));
        emptyView.setOnClickListener(new SafeClickListener(this));
        hideLayout.setVisibility(View.GONE);

        likeLayout.setVisibility(View.VISIBLE);
        likeLayout.setOnClickListener(new SafeClickListener(this));

        // A count of 0 shows the word "赞" in grey with the unlike icon. Any other count, such as
        // 3, shows "3" in green with the like icon.
        if (comment.getFavorites() != 0) {
            likeCountView.setText(comment.getFavorites() + "");
            likeCountView.setTextColor(ContextCompat.getColor(this, R.color.text_color_green));
            likeIcon.setImageResource(R.drawable.like);
        } else {
            likeCountView.setText("赞");
            likeCountView.setTextColor(ContextCompat.getColor(this, R.color.text_color_92));
            likeIcon.setImageResource(R.drawable.unlike);
        }
    }


    @Override
    public void initViews() {
        ToastUtil.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_tribune_comments);

        initData();

        findViews();

        setupViews();

        page = 1;
        //加载评论列表
        loadComments(true, true, false, true);
    }

    @Override
    public void onClick(View v) {

        // The empty view and the bottom bar both reply to the comment itself, so no commenter is
        // passed and the target id is 0.
        switch (v.getId()) {
            case R.id.empty_view:
            case R.id.bottom_bar:
                showReplyDialog(null, 0);
                break;

            case R.id.like_layout:   //点赞
                // isPinned serves as the liked flag here. It is set after a successful like, so a
                // second tap only shows this toast.
                if (comment.isPinned()) {
                    ToastUtil.showToast(this, "您已经赞过", 1000L);
                    return;
                }

                // Sends the like with the comment id and the device id. The header changes only
                // after the server answers.
                httpClient.json()
                        .url(AppConfig.COMMENT_LIKE_URL)
                        .param("id", String.valueOf(comment.getType()))
                        .param("device_id", NetworkUtils.getDeviceId())
                        .execute(new BaseResponseHandler(this) {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onData(JSONObject data) {

                                likeIcon.setImageResource(R.drawable.like);
                                likeCountView.setVisibility(View.VISIBLE);
                                likeCountView.setTextColor(ContextCompat.getColor(NewsCommentActivity.this, R.color.text_color_green));
                                // Shows the stored count plus one, for example 4 becomes 5,
                                // without changing the comment object's own count.
                                likeCountView.setText("" + (comment.getFavorites() + 1));


                                // Records the like locally, then returns RESULT_OK with a "liked"
                                // extra on the same intent so the caller can refresh its copy.
                                likeManager.insertLike(String.valueOf(comment.getType()), comment.getCount());
                                comment.setPinned(true);
                                getIntent().putExtra("liked", 0);
                                setResult(RESULT_OK, getIntent());
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(NewsCommentActivity.this, UserActivity.class);
                            }
                        });


                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is the comment header and replies start at position 2, so tapping position 5
        // replies to comments[3].
        if (position == 1) {
            return;
        }

        showReplyDialog(comments.get(position - 2).getAuthor(),comments.get(position - 2).getTargetId());

    }

    @Override
    public void onLoadMore() {
        // Advanced before the request. If the request fails, onError steps it back because
        // clearOld is false, so the next attempt asks for the same page.
        page++;
        loadComments(false, false, false, false);
    }

    /**
     * 更多操作：举报或删除评论
     */
    @Override
    public void onRightImageClick() {
        // Status Finish leads to a delete confirmation and status OK leads to reporting. The
        // dialog is built once with the header comment.
        if (moreDialog == null) {
            moreDialog = new ActionSheetDialog(this, comment, result -> {
                switch (result.getStatus()) {
                    case Finish:    //删除评论 ---> 访问删除接口
                        final ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                        builder.setPosition("main");
                        builder.setContentView(DialogUtils.createMessageView(NewsCommentActivity.this, "确定删除评论吗？", null, null, null));
                        builder.setDividerHidden(true);
                        builder.setConfirmListener(() -> {
                            // Deletion runs only after the user confirms, and
                            // NewsCommentDeleteCallback handles the response.
                            httpClient.form()
                                    .url(AppConfig.COMMENT_DELETE_URL)
                                    .param("id", String.valueOf(comment.getType()))
                                    .execute(new NewsCommentDeleteCallback(this, this));
                        });
                        builder.create().show();
                        break;
                    case OK:    //举报评论 ---> 举报页面
                        // 判断是否有登录
                        String token = prefs.getString("token", "");
                        // Reporting needs a login. With no stored token, the login screen opens
                        // for result with request code 0 instead of the report page.
                        if ("".equals(token)) {
                            ActivityLauncher.startActivityForResult(NewsCommentActivity.this, UserActivity.class, 0);
                            break;
                        }

                        // 打开举报页面
                        ActivityLauncher.startActivityWithExtra(NewsCommentActivity.this,
                                ReportActivity.class, "report_forum", comment);

                        break;
                }
            });
        }

        moreDialog.show();
    }


    /**
     * 加载评论
     *
     * @param showLoading  显示加载等待
     * @param clearOld     移除旧数据
     * @param scrollToTop  加载后滚动到第一条回复
     * @param showNullView 显示空状态
     */
    private void loadComments(final boolean showLoading, final boolean clearOld, final boolean scrollToTop,
                              final boolean showNullView) {

        // Requests 20 replies per page. The number of rows returned decides whether load-more
        // stays enabled.
        httpClient.form()
                .url(AppConfig.COMMENT_REPLIES_URL)
                .param("comment_id", String.valueOf(comment.getType()))
                .param("page", String.valueOf(page))
                .param("pageSize", "20")
                .execute(new BaseResponseHandler(this) {

                    @Override
                    public void onData(JSONObject data) {
                        if (clearOld) {
                            comments = new ArrayList<>();
                        }

                        JSONArray jArray = null;
                        try {
                            // A missing or malformed rows array is treated as an empty page rather
                            // than aborting the update.
                            jArray = ResponseParser.getRowsArray(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jArray = new JSONArray();
                        }
                        // An empty page stops auto loading but leaves the pull-load setting as it
                        // was.
                        if (jArray.length() == 0) {
                            listView.stopLoadMore();
                            listView.setAutoLoadEnable(false);
                        } else {
                            // Fewer than 20 rows, for example 7, marks the last page, so both
                            // load-more modes are switched off. Exactly 20 rows keeps them on.
                            if (jArray.length() < 20) {
                                listView.stopLoadMore();
                                listView.setAutoLoadEnable(false);
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.stopLoadMore();
                                listView.setAutoLoadEnable(true);
                                listView.setPullLoadEnable(true);
                            }
                        }

                        // The first page replaces the list and builds a new adapter and listener.
                        // Later pages append to the existing list and refresh the adapter in
                        // place.
                        if (page == 1) {
                            comments = ResponseParser.parseCommentList(data, likeManager, 2);
                            adapter = new ForumCommentAdapter(NewsCommentActivity.this, comments);
                            listView.setAdapter(adapter);
                            adapter.setOnForumCommentListener(new ForumCommentAdapter.OnForumCommentListener() {

                                @Override
                                public void onDataChanged() {
                                    if (comments.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            comments.addAll(ResponseParser.parseCommentList(data, likeManager, 2));
                            adapter.setItems(comments);
                            adapter.notifyDataSetChanged();
                        }

                        // Checked after every load, separately from the adapter's onDataChanged
                        // callback.
                        if (comments.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                        if (scrollToTop) {
                            // Position 2 is the first reply, below the list's header rows.
                            listView.setSelection(2);
                        }

                        loadingLayout.hideNullLayout();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        // The full-screen error view appears only for loads that ask for it, which
                        // are the initial load and retry.
                        if (showNullView) {
                            loadingLayout.showError();
                        }
                        // Only an appended page is rolled back. Full reloads have already set page
                        // to 1.
                        if (!clearOld) page--;
                    }

                    @Override
                    public void onComplete() {
                        // Clears the loading view and the refresh state once the request finishes.
                        super.onComplete();
                        loadingLayout.hideLoading();
                        listView.stopRefresh();
                    }

                    @Override
                    public void onRequest(String url, boolean fromCathe) {
                        super.onRequest(url, fromCathe);
                        if (showLoading) {
                            loadingLayout.showLoading();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        // An expired login here leaves this screen. The like and reply handlers,
                        // by contrast, only open the login screen.
                        ActivityLauncher.startActivity(NewsCommentActivity.this, UserActivity.class);
                        finish();
                    }


                });

    }


    /**
     * Opens the reply input. A null commenter means a reply to the comment itself; otherwise the
     * reply is addressed to that commenter, and target_id identifies the reply target. Without a
     * stored token it opens the login screen instead.
     */
    public void showReplyDialog(final ResumeBean commenter,final int target_id) {

        String token = prefs.getString("token", "");
        if ("".equals(token)) {
            ActivityLauncher.startActivity(this, UserActivity.class);
            return;
        }

        // For example, a commenter whose job title is "A" gives the title "回复A:".
        String title = commenter == null ? "请输入回复内容" : "回复" + commenter.getJobTitle() + ":";

        replyDialog = new InputDialogFragment(title, new InputDialogFragment.InputListener() {

            @Override
            public void onSubmit(String content) {

                JSONObject params = new JSONObject();
                try {
                    params.put("comment_id", comment.getType());
                    // Content is escaped before sending, which matches the unescape used when the
                    // header shows a comment.
                    params.put("content", StringUtils.escape(content));
                    params.put("target_id", target_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                httpClient.json()
                        .url(AppConfig.COMMENT_REPLY_URL)
                        .params(params)
                        .execute(new BaseResponseHandler(NewsCommentActivity.this) {

                            @Override
                            public void onData(JSONObject data) {
                                replyDialog.dismiss();

                                ToastUtil.showToast(NewsCommentActivity.this, "评论成功", 2000L);
                                // A successful reply reloads from page 1, clearing the old
                                // replies, and asks for a scroll to the first reply once the
                                // reload lands.
                                page = 1;
                                loadComments(false, true, true, false);
                                // Runs right away, before the reload returns, so the list also
                                // jumps to position 2 on the current data.
                                listView.setSelection(2);

                                // RESULT_FIRST_USER tells the caller that
                                // a reply was posted.
                                setResult(1, getIntent());
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(NewsCommentActivity.this, UserActivity.class);
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        }, R.layout.layout_tribune_comment_dialog);

        replyDialog.show(getSupportFragmentManager(), "dialog");

    }

    @Override
    public void onRetry() {
        // Retry restarts from page 1 with the loading and error views, like the first load.
        page = 1;
        loadComments(true, true, false, true);
    }


    public void onEmptyClick() {

    }
}
