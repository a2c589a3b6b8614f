/*
 * Shows one answer as a list header above a paged list of its replies, and lets the user like,
 * unlike or delete the answer and post replies. The answer arrives as a serialized Circle extra,
 * so findViews must run before setupViews, which fills the header from it and starts the first
 * page load. loadComments fetches one page, turns each row into a Circle appended to comments, and
 * bindAdapter either builds the adapter and attaches the header (page 1) or refreshes it. Like,
 * unlike and delete results are written onto this activity's own intent and handed back through
 * setResult, so the starting screen can update its copy. sendComment posts a reply and, on
 * success, reloads from page 1.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.HttpRequest;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.person.PersonCenterActivity;
import com.pelvalio.classified.json.ViewHolder;
import com.pelvalio.classified.ui.adapter.CircleReplyAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.dialog.KeyboardDialog;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerDetailActivity extends BaseActivity implements LoadingLayout.OnRefreshListener, XListView.XListViewListener {
    public MainTitleBar titleBar;
    public XListView listView;
    private LinearLayout replyBar;
    /**
     * Replies loaded so far, shared with the adapter; loadComments replaces it with a new list
     * when called with reset and appends to it otherwise. List position i maps to comments.get(i -
     * 2).
     */
    public List<Circle> comments;
    /**
     * Read from the "reply_data" extra in findViews; its like state and count are changed locally
     * only after a like or unlike request succeeds.
     */
    public Circle answer;
    private Intent intent;
    private CircleReplyAdapter commentAdapter;
    /**
     * 1-based page number sent to the server; onLoadMore raises it before loading, and the Error
     * branch of loadComments lowers it again for non-reset loads.
     */
    private int page;
    /**
     * Inflated in setupViews and handed to loadComments so that bindAdapter can add it as the list
     * header when it builds the adapter for page 1.
     */
    private View headerView;
    /**
     * The open input dialog; sendComment dismisses it after an OK response, so it must be assigned
     * before a submit can reach sendComment.
     */
    public KeyboardDialog keyboardDialog;
    private LoadingLayout loadingLayout;
    /**
     * Who a reply is addressed to; null means a reply to the answer itself, and sendComment then
     * sends 0 as target_userid instead of this user's id.
     */
    public Circle replyTarget;

    @Override
    public void initActivityName() {
        activityName = "AnswerDetailActivity";
    }

    @Override
    public void initContentView() {
        // Layout must be set before findViews, and findViews before setupViews, because setupViews
        // reads answer and the bound views throughout.
        setContentView(R.layout.activity_all_comment);
        findViews();
        setupViews();
    }

    public void findViews() {
        titleBar = (MainTitleBar) findView(R.id.all_comment_title);
        listView = (XListView) findView(R.id.all_comment_lv);
        replyBar = (LinearLayout) findView(R.id.read_text);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        // sendComment treats an empty token as logged out and opens the login screen instead of
        // posting.
        loginToken = preferences.getString("token", "");
        intent = getIntent();
        answer = (Circle) intent.getSerializableExtra("reply_data");
    }

    @Override
    public void onReload() {
        // Retry from the failure screen: starts again at page 1 with the spinner, a fresh list,
        // the header and failures shown on the loading layout.
        page = 1;
        loadComments(true, true, headerView, true);
    }

    private void setupViews() {
        titleBar.setTitle_text("详情");
        // Paging is on and pull-to-refresh is off, which is why onRefresh is left empty.
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(true);
        listView.resetFooter();
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        loadingLayout.setOnRefreshListener(this);
        replyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom bar always replies to the answer itself, so a target picked earlier
                // from a reply row is cleared.
                replyTarget = null;
                keyboardDialog = new KeyboardDialog("请输入评论", new KeyboardDialog.OnKeyboardSubmitListener() {
                    @Override
                    public void onSubmit(String s) {
                        // The token is read again at submit time, so a login made after the screen
                        // opened is picked up by sendComment.
                        loginToken = preferences.getString("token", "");
                        sendComment(s);
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, R.layout.dialog_comment_keyboard_text);
                keyboardDialog.show(getSupportFragmentManager(), "dialog");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 1 is the answer header, replies start at position 2
                if (i == 1 || comments.size() == 0 || comments.get(i - 2).getUserId() != preferences.getInt("loginId", 0))
                    try {
                        String replyHint;
                        if (i == 1) {
                            replyHint = "请输入评论";
                            replyTarget = null;
                        } else {
                            // Example: tapping position 3 picks comments.get(1) and uses that
                            // reply author's name in the hint, so the reply is sent to that user.
                            replyTarget = comments.get(i - 2);
                            replyHint = "回复" + replyTarget.getUserName() + ":";
                        }
                        keyboardDialog = new KeyboardDialog(replyHint, new KeyboardDialog.OnKeyboardSubmitListener() {
                            @Override
                            public void onSubmit(String s) {
                                loginToken = preferences.getString("token", "");
                                sendComment(s);
                            }

                            @Override
                            public void onDismiss() {
                            }
                        }, R.layout.dialog_comment_keyboard_text);
                        keyboardDialog.show(getSupportFragmentManager(), "dialog");
                    } catch (Exception ignored) {
                    }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returns true only once a menu was shown; if the lookup throws, false leaves the
                // long press unconsumed.
                boolean flag = false;
                try {
                    if (i == 1)
                        dialogManager.showLongClickMenu(AnswerDetailActivity.this, answer);
                    else
                        dialogManager.showLongClickMenu(AnswerDetailActivity.this, comments.get(i - 2));
                    flag = true;
                } catch (Exception ignored) {
                }
                return flag;
            }
        });
        // Inflated with no parent and filled straight from answer below, not through the adapter.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_circle_comment, null);
        CircleImageView avatar = ViewHolder.get(headerView, R.id.avatar);
        TextView nickname = ViewHolder.get(headerView, R.id.nickname);
        TextView visitTime = ViewHolder.get(headerView, R.id.comment_time);
        TextView commentList = ViewHolder.get(headerView, R.id.comment_list);
        TextView content = ViewHolder.get(headerView, R.id.content);
        final TextView likeNum = ViewHolder.get(headerView, R.id.like_num);
        TextView tvDelete = ViewHolder.get(headerView, R.id.tv_delete);
        final ImageView likeIv = ViewHolder.get(headerView, R.id.like_iv);
        ImageView view = ViewHolder.get(headerView, R.id.iv_lz);
        LinearLayout thumbUp = ViewHolder.get(headerView, R.id.thumb_up);
        View viewLine = ViewHolder.get(headerView, R.id.view_line);
        viewLine.setVisibility(View.VISIBLE);
        // The avatar is loaded only for a non-empty value, so the view keeps its layout default
        // otherwise.
        if (!answer.getAvatar().isEmpty())
            imageLoader.loadAvatar(answer.getAvatar(), avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(AnswerDetailActivity.this, PersonCenterActivity.class, "user_id", String.valueOf(answer.getUserId()));
            }
        });
        nickname.setText(answer.getUserName());
        visitTime.setText(TimeUtils.formatTime(answer.getVisitTime()));
        // A count of zero shows a text label instead of the digit 0; the unlike path below does
        // the same when the count drops back to zero.
        if (answer.getLike_num() == 0)
            likeNum.setText("赞");
        else
            likeNum.setText(answer.getLike_num() + "");
        // The author's own answer shows the delete button and cannot be liked; for anyone else the
        // icon and colour follow like_state, where 1 means already liked.
        if (answer.getUserId() == preferences.getInt("loginId", 0)) {
            tvDelete.setVisibility(View.VISIBLE);
            thumbUp.setEnabled(false);
        } else {
            tvDelete.setVisibility(View.GONE);
            thumbUp.setEnabled(true);
            if (answer.getLike_state() == 1) {
                likeIv.setImageResource(R.drawable.liked);
                likeNum.setTextColor(ContextCompat.getColor(this, R.color.liked_num));
            } else {
                likeIv.setImageResource(R.drawable.like);
                likeNum.setTextColor(ContextCompat.getColor(this, R.color.like_num));
            }
        }
        thumbUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // like_state 1 means this tap is an unlike. In both branches the state, count and
                // icon change only after an OK response, not in advance.
                if (answer.getLike_state() == 1) {
                    HttpRequest.unlikeAnswer(AnswerDetailActivity.this, answer.getId(), new ResultCallback() {
                        @Override
                        public void onResult(PluginResult pluginResult) {
                            if (pluginResult.getStatus().equals(Status.OK)) {
                                answer.setLike_state(0);
                                answer.setLike_num(answer.getLike_num() - 1);
                                likeIv.setImageResource(R.drawable.like);
                                likeNum.setTextColor(ContextCompat.getColor(AnswerDetailActivity.this, R.color.like_num));
                                likeNum.setText(answer.getLike_num() + "");
                                if (likeNum.getText().toString().equals("0"))
                                    likeNum.setText("赞");
                                // The new count and state go onto this activity's intent with
                                // result code 0 (the value of RESULT_CANCELED), so the starting
                                // screen can read them when this one closes.
                                getIntent().putExtra("like", answer.getLike_num());
                                getIntent().putExtra("liked", 0);
                                setResult(0, getIntent());
                            } else
                                ToastUtils.show(AnswerDetailActivity.this, "网络异常", 1500);
                        }
                    });
                } else
                    HttpRequest.likeAnswer(AnswerDetailActivity.this, answer.getId(), new ResultCallback() {
                        @Override
                        public void onResult(PluginResult pluginResult) {
                            if (pluginResult.getStatus().equals(Status.OK)) {
                                answer.setLike_state(1);
                                // Example: 4 likes and not yet liked; a successful tap sets
                                // like_state 1, shows 5 in the liked colour and returns like=5,
                                // liked=1.
                                answer.setLike_num(answer.getLike_num() + 1);
                                likeIv.setImageResource(R.drawable.liked);
                                likeNum.setTextColor(ContextCompat.getColor(AnswerDetailActivity.this, R.color.liked_num));
                                likeNum.setText(answer.getLike_num() + "");
                                getIntent().putExtra("like", answer.getLike_num());
                                getIntent().putExtra("liked", 1);
                                setResult(0, getIntent());
                            } else
                                ToastUtils.show(AnswerDetailActivity.this, "网络异常", 1500);
                        }
                    });
            }
        });
        content.setText(answer.getContent());
        if (answer.getComment_num() == 0)
            commentList.setVisibility(View.GONE);
        else {
            commentList.setVisibility(View.GONE);
            commentList.setText(answer.getComment_num() + "");
        }
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(AnswerDetailActivity.this, true, "确定删除此回复吗？", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        HttpRequest.deleteAnswer(AnswerDetailActivity.this, answer.getId(), new ResultCallback() {
                            @Override
                            public void onResult(PluginResult pluginResult) {
                                if (pluginResult.getStatus().equals(Status.OK)) {
                                    // A successful delete marks the intent with delete=1, returns
                                    // RESULT_OK and closes the screen, since the answer no longer
                                    // exists.
                                    getIntent().putExtra("delete", 1);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                } else
                                    ToastUtils.show(AnswerDetailActivity.this, "网络异常", 1500);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        // The iv_lz marker is shown only when the answer's user id equals answer.getLz().
        if (answer.getUserId() == answer.getLz())
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
        // First load: page 1 with the spinner, a fresh list and the header, with failures shown on
        // the loading layout.
        page = 1;
        loadComments(true, true, headerView, true);
    }


    /**
     * Posts content as a reply to the answer, addressed to replyTarget's user or 0. With an empty
     * token it opens the login screen instead and leaves the dialog open.
     */
    public void sendComment(String content) {
        if (!loginToken.equals("")) {
            int targetId = replyTarget == null ? 0 : replyTarget.getUserId();
            JSONObject param = new JSONObject();
            try {
                param.put("answer_id", answer.getId());
                param.put("target_userid", targetId);
                param.put("content", content);
            } catch (JSONException ex) {
                // A failed put is only logged; the request is still sent with whatever fields were
                // set.
                ex.printStackTrace();
            }
            HttpRequest.replyAnswer(this, param.toString(), new ResultCallback() {
                @Override
                public void onResult(PluginResult pluginResult) {
                    if (pluginResult.getStatus().equals(Status.OK)) {
                        try {
                            JSONObject jsonObject = new JSONObject(pluginResult.getMessage().toString());
                            if (jsonObject.getBoolean("Success")) {
                                ToastUtils.show(AnswerDetailActivity.this, "回复成功", 1500);
                                page = 1;
                                // A reply that succeeded reloads page 1 without the spinner. The
                                // header is not passed again, so bindAdapter does not add it a
                                // second time.
                                loadComments(false, true, null, false);
                                // Position 2 is the first reply row.
                                listView.smoothScrollToPosition(2);
                            } else {
                                ToastUtils.show(AnswerDetailActivity.this, jsonObject.getString("Message"), 1500);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // Dismissed after any OK response, even when Success is false or parsing
                        // fails; after a network error the dialog stays open so the text can be
                        // sent again.
                        keyboardDialog.dismiss();

                    } else
                        ToastUtils.show(AnswerDetailActivity.this, "网络异常", 1500);
                }
            });
        } else {
            ActivityUtils.startActivity(this, LoginActivity.class);
        }

    }

    /**
     * showLoading is passed to the request, reset swaps in a new comments list, header goes to
     * bindAdapter, and isLoadingLayout picks where an error is shown. The callback handles
     * Loading, Finish, OK and Error statuses separately.
     */
    private void loadComments(boolean showLoading, final boolean reset, final View header, final boolean isLoadingLayout) {
        if (reset)
            comments = new ArrayList<>();
        HttpRequest.getAnswerReplies(this, showLoading, answer.getId(), String.valueOf(page), new ResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
                // Runs for every status, so the list's refresh indicator never stays on.
                listView.stopRefresh();
                switch (pluginResult.getStatus()) {
                    case OK:
                        loadingLayout.hideLoadingView();
                        try {
                            JSONArray rows = new JSONObject(pluginResult.getMessage().toString()).getJSONArray("Rows");
                            // Pages hold 20 rows; a page with fewer rows, including an empty one,
                            // is the last, so paging stops. Example: 35 replies give 20 on page 1
                            // (load-more stays on) and 15 on page 2 (no-more footer).
                            if (rows.length() == 0) {
                                listView.showNoMoreFooter();
                                listView.setPullLoadEnable(false);
                                listView.setAutoLoadEnable(false);
                            } else if (rows.length() < 20) {
                                listView.showNoMoreFooter();
                                listView.setPullLoadEnable(false);
                                listView.setAutoLoadEnable(false);
                            } else {
                                listView.showLoadMoreFooter();
                                listView.setPullLoadEnable(true);
                                listView.setAutoLoadEnable(true);
                            }
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject jsonObject = rows.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                JSONObject user = jsonObject.getJSONObject("user");
                                int userId = user.getInt("id");
                                String nickName = user.getString("nickname");
                                String avatar = user.getString("avatar");
                                String content = jsonObject.getString("content");
                                int likeNum = jsonObject.getInt("like_count");
                                String visitTime = jsonObject.getString("add_time");
                                String targetNickName = null;
                                // target_user is null for a reply to the answer itself; replyName
                                // then stays null.
                                if (!jsonObject.isNull("target_user")) {
                                    JSONObject targetUser = jsonObject.getJSONObject("target_user");
                                    targetNickName = targetUser.getString("nickname");
                                }
                                Circle circle = new Circle();
                                circle.setId(id);
                                circle.setUserId(userId);
                                circle.setUserName(nickName);
                                circle.setAvatar(avatar);
                                circle.setContent(content);
                                circle.setLike_num(likeNum);
                                circle.setVisitTime(visitTime);
                                circle.setReplyName(targetNickName);
                                // Each reply gets the answer's lz value copied onto it.
                                circle.setLz(answer.getLz());
                                comments.add(circle);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        bindAdapter(header);
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                    case Error:
                        // A failed later page lowers page again so the next load-more asks for the
                        // same page; example: page 3 fails, page becomes 2, and the next
                        // onLoadMore requests 3 again.
                        if (!reset)
                            page--;
                        // Full-screen failure for first loads and reloads, a footer retry state
                        // for paging and post-reply reloads.
                        if (isLoadingLayout)
                            loadingLayout.showConnectFail();
                        else
                            listView.showLoadFailFooter();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * On page 1 a new adapter is built over comments and set on the list; later pages pass the
     * same grown list and notify the adapter.
     */
    private void bindAdapter(View header) {
        if (page == 1) {
            commentAdapter = new CircleReplyAdapter(this, comments, "交流");
            listView.setAdapter(commentAdapter);
            commentAdapter.setOnEditItemClickListener(new CircleReplyAdapter.OnEditItemClickListener() {
                @Override
                public void onAvatarClick(int userId) {
                    ActivityUtils.startActivity(AnswerDetailActivity.this, PersonCenterActivity.class, "user_id", String.valueOf(userId));
                }

                @Override
                public void onItemDeleted() {

                }
            });
            if (header != null)
                listView.addHeaderView(header);
        } else {
            commentAdapter.setData(comments);
            commentAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // No enter animation and R.anim.out as the exit animation whenever the screen closes.
        overridePendingTransition(0, R.anim.out);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Advances before loading and appends without reset; the Error branch of loadComments
        // rolls page back if this load fails.
        page++;
        loadComments(false, false, null, false);
    }
}
