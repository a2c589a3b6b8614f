/*
 * Shows one comment and the replies under it, with the comment passed in as the "reply_data"
 * intent extra. The parent comment is drawn once as a list header, with like, reply and delete
 * actions. Its replies are loaded page by page through CircleApi.getReplies into the shared
 * comments list. Tapping the reply bar or a row opens a KeyboardDialog whose text goes to
 * postReply, which resets to page 1 and reloads. The base class calls initListeners, which needs
 * initViews to run first, then initTitle to set parentComment, before setupListView starts the
 * first load.
 */
package com.pelvalio.classified.ui.activity.info;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.LikeStore;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.comment.Comment;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.adapter.ReplyCommentAdapter;
import com.pelvalio.classified.json.ViewHolder;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.dialog.KeyboardDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyCommentActivity extends BaseActivity implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

    public XListView listView;
    /**
     * The current 1-based page of replies, moved by onLoadMore, onRefresh, postReply and the error
     * branch of loadReplies.
     */
    public int page;
    /**
     * Holds the replies of every loaded page, appended in order; postReply swaps in a new empty
     * list before reloading.
     */
    public List<Comment> comments;
    public ReplyCommentAdapter adapter;
    private LinearLayout replyBar;
    public Intent intent;
    public KeyboardDialog keyboardDialog;
    public Comment parentComment;
    /**
     * The reply being answered, or null when the text should reply to the parent comment;
     * postReply turns null into an empty target id.
     */
    public Comment replyTarget;
    public MainTitleBar titleBar;
    protected LoadingLayout loadingLayout;
    public LikeStore likeDao;
    public boolean resumed;
    /**
     * The reply total shown in the title, starting from the parent's count and kept up to date
     * locally by posts and deletions instead of being fetched again.
     */
    public int replyCount;
    /**
     * Login token read from preferences; an empty value makes postReply open LoginActivity instead
     * of posting.
     */
    public String token;
    /**
     * Set by setupHeader so onRefresh does not add the header view a second time.
     */
    private boolean headerAdded;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void initView() {
        activityName = "ReplyCommentActivity";
    }

    @Override
    public void initListeners() {
        // The layout is set here rather than in initView, and the calls below depend on their
        // order: initTitle reads the intent that initViews stores, and setupListView needs
        // parentComment from initTitle.
        setContentView(R.layout.activity_all_comment);
        initViews();
        initTitle();
        setupListView();
    }

    public void initViews() {
        titleBar = (MainTitleBar) findView(R.id.all_comment_title);
        listView = (XListView) findView(R.id.all_comment_lv);
        replyBar = (LinearLayout) findView(R.id.read_text);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

        token = preferences.getString("token", "");
        intent = getIntent();
        likeDao = new LikeStore(this);
    }

    public void onScrollChanged() {

    }

    @Override
    public void onLoadMore() {
        // A failed load-more moves page back one step, so the next attempt asks for the same page
        // again.
        page++;
        loadReplies(false, false);
    }

    @Override
    public void onRefresh() {
        // Called by the LoadingLayout retry action after a full-screen failure; it reloads page 1
        // with the fail view enabled.
        page = 1;
        loadReplies(true, true);
        if (!headerAdded) {
            setupHeader();
        }

    }

    public void initTitle() {
        // Throws if the extra is missing, because getReplyCount is called on the result right
        // away.
        parentComment = (Comment) intent.getSerializableExtra("reply_data");
        replyCount = parentComment.getReplyCount();
        titleBar.setTitle_text(replyCount + "条回复");
    }

    /**
     * The refresh flag and token are passed straight to CircleApi; showFailView picks between the
     * full-screen connect-fail view and the list footer's error state.
     */
    public void loadReplies(boolean refresh, boolean showFailView) {
        CircleApi.getReplies(this, parentComment.getId(), page, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // Runs first for every status so the list footer's loading state always ends.
                listView.stopLoad();
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        try {
                            JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                            // An empty page turns off both pull and auto loading, so no more
                            // load-more requests are made.
                            if (jsonArray.length() == 0) {
                                listView.showNoMore();
                                listView.setPullLoadEnable(false);
                                listView.setAutoLoadEnable(false);
                            } else {

                                // A page with fewer than 20 rows is taken as the last one: with 45
                                // replies the pages hold 20, 20 and 5, and only the third shows
                                // the no-more footer.
                                if (jsonArray.length() < 20) {
                                    listView.showNoMore();
                                } else {
                                    listView.showHasMore();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject comment = jsonArray.getJSONObject(i);
                                    String id = comment.getString("id");
                                    JSONObject user = comment.getJSONObject("user");
                                    int userId = user.optInt("id");
                                    String nickName = user.optString("nickname");
                                    String avatar = user.optString("avatar");
                                    int likeCount = comment.getInt("like_count");
                                    int replyCount = comment.getInt("reply_count");
                                    String content = comment.optString("content");
                                    String addTime = comment.optString("add_time");
                                    // A row without a target_user object leaves replyName null.
                                    JSONObject replyTargetUser = comment.optJSONObject("target_user");
                                    String replyTargetName = null;
                                    if (replyTargetUser != null) {
                                        replyTargetName = replyTargetUser.getString("nickname");

                                    }

                                    Comment replyComment = new Comment();
                                    replyComment.setId(id);
                                    replyComment.setAvatar(avatar);
                                    replyComment.setNickname(nickName);
                                    replyComment.setContent(content);
                                    replyComment.setLikeCount(likeCount);
                                    replyComment.setReplyCount(replyCount);
                                    replyComment.setTime(addTime);
                                    replyComment.setUserId(userId);
                                    // Rows are marked as type 1, and the liked flag below is
                                    // looked up in the local LikeStore under that same type.
                                    replyComment.setType(1);
                                    replyComment.setReplyName(replyTargetName);
                                    replyComment.setCommentId(parentComment.getId());
                                    replyComment.setAnInt(intent.getIntExtra("user_id", 0));
                                    if (likeDao.query(id, 1) != null) {
                                        replyComment.setLiked(true);
                                    } else {
                                        replyComment.setLiked(false);
                                    }

                                    // Rows are added to the end of the shared list, so each page
                                    // follows the pages loaded before it.
                                    comments.add(replyComment);

                                }
                                updateAdapter();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                    case Error:
                        // The first load and retries ask for the full-screen fail view; load-more
                        // and reloads after posting show the error in the list footer.
                        if (showFailView) {
                            loadingLayout.showConnectFail();
                        } else {
                            listView.showLoadError();
                            // Page 1 is never decremented, so a failed first page stays at 1.
                            if (page > 1) {
                                page--;
                            }
                        }

                        break;
                }
            }
        }, refresh, token);
    }


    private void setupListView() {
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(true);
        listView.init();
        // Pull-to-refresh is off, so new pages come only from onLoadMore, and full reloads from
        // the LoadingLayout retry.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        loadingLayout.setOnRefreshListener(this);

        // The list must exist before the first request, because its callback appends to it.
        comments = new ArrayList<Comment>();
        page = 1;
        // The first request is sent before the header is built; when its rows arrive,
        // updateAdapter replaces the adapter that setupHeader sets.
        loadReplies(true, true);
        setupHeader();

        replyBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared so that text typed from the bottom bar replies to the parent comment,
                // not to a reply picked earlier.
                replyTarget = null;
                keyboardDialog = new KeyboardDialog("请输入评论", new KeyboardDialog.OnKeyboardSubmitListener() {

                    @Override
                    public void onSubmit(String comment) {
                        // The token is read again on submit, because the user may have logged in
                        // since the screen opened.
                        token = preferences.getString("token", "");
                        postReply(comment);
                    }

                    @Override
                    public void onCancel() {
                    }
                }, R.layout.dialog_comment_keyboard_text
                );
                keyboardDialog.show(getSupportFragmentManager(), "dialog");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showReplyDialog(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemOptions(position);
                return true;
            }
        });

    }

    /**
     * On page 1 a new adapter is built on the current list, which postReply may have just
     * replaced; later pages only pass the list and tell the adapter to redraw.
     */
    private void updateAdapter() {
        if (page == 1) {
            adapter = new ReplyCommentAdapter(this, comments);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(comments);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            // The listener is attached again after each load; a deletion reported by the adapter
            // lowers the title count, so 12 replies become "11条回复".
            adapter.setCommentAdapterListener(new ReplyCommentAdapter.CommentAdapterListener() {
                @Override
                public void onReplyDeleted() {
                    replyCount = replyCount - 1;
                    titleBar.setTitle_text(replyCount + "条回复");
                }
            });
        }
    }

    public void setupHeader() {
        // A temporary adapter is set before the header is added; updateAdapter later replaces it
        // with the one that holds the loaded replies.
        ReplyCommentAdapter adapter = new ReplyCommentAdapter(this, comments);
        listView.setAdapter(adapter);
        // The header is inflated without a parent, so its views are found through ViewHolder.get
        // on the header view itself.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_solo_comment_header_view, null);
        listView.addHeaderView(headerView);
        headerAdded = true;
        CircleImageView avatar = (CircleImageView) ViewHolder.get(headerView, R.id.comment_avatar);
        TextView nickName = (TextView) ViewHolder.get(headerView, R.id.comment_nickname);
        ImageView posterIcon = (ImageView) ViewHolder.get(headerView, R.id.comment_poster);
        final TextView time = (TextView) ViewHolder.get(headerView, R.id.comment_time);
        final TextView likeNum = (TextView) ViewHolder.get(headerView, R.id.like_num);
        final ImageView likeIcon = (ImageView) ViewHolder.get(headerView, R.id.like_iv);
        TextView content = (TextView) ViewHolder.get(headerView, R.id.tv_content);
        TextView replyClick = (TextView) ViewHolder.get(headerView, R.id.comment_reply_click);
        final TextView replyDelete = (TextView) ViewHolder.get(headerView, R.id.comment_reply_delete);

        LinearLayout thumbUpLayout = (LinearLayout) ViewHolder.get(headerView, R.id.thumb_up);
        int type;
        String id;
        // A parent of type 0 is passed to showReply as type 1 with an empty id; any other type
        // becomes type 2 with the parent's own id.
        if (parentComment.getType() == 0) {
            type = 1;
            id = "";
        } else {
            type = 2;
            id = parentComment.getId();
        }
        replyClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.showReply(ReplyCommentActivity.this, type, parentComment, id);
            }
        });
        // Delete is offered only when the parent's userId equals the stored loginId, which
        // defaults to 0 when none is stored.
        if (parentComment.getUserId() == preferences.getInt("loginId", 0)) {
            replyDelete.setVisibility(View.VISIBLE);
            replyDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog = new ConfirmDialog(ReplyCommentActivity.this, true, "确定要删除此评论及回复吗？", new ConfirmDialog.ConfirmListener() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // A type 0 comment is deleted as a comment, a reply as a reply.
                            ResultCallback deleted = new ResultCallback() {

                                @Override
                                public void onResult(PluginResult result) {
                                    // Deletion counts as done only when the call returns OK and
                                    // the JSON "Success" flag is true; then the intent goes back
                                    // with a "delete" extra and result code 0, and the screen
                                    // closes.
                                    if (result.getStatus().equals(Status.OK)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                                            boolean success = jsonObject.optBoolean("Success");
                                            if (success) {
                                                Intent intent = getIntent();
                                                intent.putExtra("delete", 0);
                                                setResult(0, intent);
                                                finish();

                                            } else {
                                                ToastUtil.show(ReplyCommentActivity.this, "删除失败", 1000L);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtil.show(ReplyCommentActivity.this, "删除失败", 1000L);
                                    }
                                }
                            };
                            if (parentComment.getType() == 0) {
                                CircleApi.deleteComment(parentComment.getId(), token, deleted, ReplyCommentActivity.this);
                            } else {
                                CircleApi.deleteReply(parentComment.getId(), deleted, ReplyCommentActivity.this);
                            }
                        }
                    });
                    messageDialog.show();

                }
            });
        } else {
            replyDelete.setVisibility(View.GONE);
        }
        // The starting look of the like icon comes from the liked flag the caller put on the
        // passed comment.
        if (parentComment.isLiked()) {
            likeNum.setTextColor(ContextCompat.getColor(this, R.color.liked_num));
            likeIcon.setImageResource(R.drawable.liked);
        } else {
            likeNum.setTextColor(ContextCompat.getColor(this, R.color.like_num));
            likeIcon.setImageResource(R.drawable.like);
        }
        thumbUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment already liked only shows a toast; no request is sent.
                if (parentComment.isLiked()) {
                    ToastUtil.show(ReplyCommentActivity.this, "您已经赞过", 1000L);
                } else {
                    if (parentComment.getType() == 0) {
                        CircleApi.likeComment(parentComment.getId(), ReplyCommentActivity.this, new ResultCallback() {

                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    likeIcon.setImageResource(R.drawable.liked);
                                    likeNum.setVisibility(View.VISIBLE);
                                    likeNum.setTextColor(ContextCompat.getColor(ReplyCommentActivity.this, R.color.liked_num));
                                    // The number shown is the stored count plus one, but the
                                    // stored likeCount is not changed, so a count of 4 shows 5.
                                    // The liked flag set below stops a second increment.
                                    likeNum.setText((parentComment.getLikeCount() + 1) + "");
                                    // The like is saved in LikeStore under the parent's type, and
                                    // RESULT_OK with a "liked" extra tells the caller about it.
                                    likeDao.insert(parentComment.getId(), parentComment.getType());
                                    parentComment.setLiked(true);
                                    Intent intent = getIntent();
                                    intent.putExtra("liked", 0);
                                    setResult(RESULT_OK, intent);
                                }

                            }
                        });
                    } else {

                        CircleApi.likeReply(parentComment.getId(), ReplyCommentActivity.this, new ResultCallback() {

                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    likeIcon.setImageResource(R.drawable.liked);
                                    likeNum.setVisibility(View.VISIBLE);
                                    likeNum.setTextColor(ContextCompat.getColor(ReplyCommentActivity.this, R.color.liked_num));
                                    likeNum.setText((parentComment.getLikeCount() + 1) + "");
                                    likeDao.insert(parentComment.getId(), parentComment.getType());
                                    parentComment.setLiked(true);

                                    Intent intent = getIntent();
                                    intent.putExtra("liked", 0);
                                    setResult(RESULT_OK, intent);
                                }
                            }
                        });
                    }
                }
            }
        });
        // Both a null and an empty avatar URL fall back to the default user image.
        if (parentComment.getAvatar() != null) {
            if (parentComment.getAvatar().equals("")) {
                avatar.setImageResource(R.drawable.user);
            } else {
                imageLoader.loadImage(parentComment.getAvatar(), avatar);
            }
        } else {
            avatar.setImageResource(R.drawable.user);
        }
        if (parentComment.getNickname() != null) {
            nickName.setText(parentComment.getNickname());
        }
        if (parentComment.isPoster()) {
            posterIcon.setVisibility(View.VISIBLE);
            parentComment.setPoster(true);
        } else {
            parentComment.setPoster(false);
            posterIcon.setVisibility(View.GONE);
        }
        if (parentComment.getTime() != null) {
            time.setText(DateFormatter.formatTime(parentComment.getTime()));
        }
        // A zero like count shows the word "赞" instead of the number 0.
        if (parentComment.getLikeCount() != 0) {
            likeNum.setText(parentComment.getLikeCount() + "");
        } else {
            likeNum.setText("赞");
        }
        if (parentComment.getContent() != null) {
            // The comment text is rendered as HTML, not shown as plain text.
            content.setText(Html.fromHtml(parentComment.getContent()));
        }

    }

    /**
     * Opens the reply box for a tapped row: position 1 answers the parent, and a higher position
     * answers the reply at index position minus 2. Any exception is swallowed, so position 0 makes
     * comments.get(-2) throw, and no dialog opens.
     */
    public void showReplyDialog(int position) {
        try {
            // position 1 is the parent comment header, replies start at position 2
            String hint;
            if (position == 1) {
                hint = "请输入评论";
                replyTarget = null;
            } else {
                replyTarget = comments.get(position - 2);
                hint = "回复" + replyTarget.getNickname() + ":";
            }
            keyboardDialog = new KeyboardDialog(hint, new KeyboardDialog.OnKeyboardSubmitListener() {

                @Override
                public void onSubmit(String comment) {
                    token = preferences.getString("token", "");
                    postReply(comment);
                }

                @Override
                public void onCancel() {
                }
            }, R.layout.dialog_comment_keyboard_text
            );
            keyboardDialog.show(getSupportFragmentManager(), "dialog");
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same position mapping as showReplyDialog to open the options for the parent or for
     * a reply; exceptions from a bad index are ignored.
     */
    public void showItemOptions(int position) {
        try {
            if (position == 1) {
                dialogManager.showOptions(ReplyCommentActivity.this, parentComment);
            } else {
                dialogManager.showOptions(ReplyCommentActivity.this, comments.get(position - 2));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts the text as a reply to the parent, or to replyTarget when one is set, after passing it
     * through StringUtils.convert; nickname and avatar come from preferences. On success it closes
     * the dialog and reloads from page 1 into a new list, so page 1's adapter holds only fresh
     * rows. It then raises the title count by one and scrolls to position 2, the first reply.
     */
    public void postReply(String comment) {

        if (!token.equals("")) {
            String replyTargetId = replyTarget == null ? "" : replyTarget.getId();
            CircleApi.postReply(token, this, new ResultCallback() {

                @Override
                public void onResult(PluginResult result) {

                    if (result.getStatus().equals(Status.OK)) {
                        keyboardDialog.dismiss();
                        ToastUtil.show(ReplyCommentActivity.this, "评论成功", 2000L);
                        page = 1;
                        comments = new ArrayList<Comment>();
                        loadReplies(false, false);
                        replyCount = replyCount + 1;
                        titleBar.setTitle_text(replyCount + "条回复");
                        listView.smoothScrollToPosition(2);
                    } else {
                        ToastUtil.show(ReplyCommentActivity.this, "评论失败", 2000L);
                    }

                }
            }, parentComment.getId(), replyTargetId, StringUtils.convert(comment), preferences.getString("nickName", ""), preferences.getString("avatar", ""));
            // Cleared as soon as the request is sent; onResume sets it true again.
            resumed = false;
        } else {
            // With no token, nothing is posted and the login screen opens instead.
            ActivityNavigator.start(this, LoginActivity.class);
        }
    }
}
