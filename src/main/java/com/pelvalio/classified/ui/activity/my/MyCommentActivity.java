/*
 * Lists the signed-in user's comments and replies, one page at a time, using a time cursor.
 * setupListeners makes the first load. loadComments sends the token and lastTime to
 * CircleApi.getMyComments, turns each row of Rows into a Comment, appends it to comments, and
 * moves lastTime to the last row's add_time. refreshAdapter then hands the list to CommentAdapter.
 * LoadingLayout shows the loading, empty and failure states, and tapping a row opens a detail
 * screen chosen by the item's type.
 */
package com.pelvalio.classified.ui.activity.my;

import android.view.View;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.comment.Comment;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.ui.activity.info.JobWantedDetailsActivity;
import com.pelvalio.classified.ui.activity.info.NewsActivity;
import com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity;
import com.pelvalio.classified.ui.activity.info.WantedBuyDetailsActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.adapter.CommentAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我的评论
 */

public class MyCommentActivity extends BaseActivity implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {
    private XListView listView;

    private LoadingLayout loadingLayout;

    /**
     * Created in setupListeners before the first load, because the load callback appends to it and
     * checks its size.
     */
    private List<Comment> comments;

    private CommentAdapter adapter;

    /**
     * The paging cursor sent with each request. It starts at "0" for the first page. After each
     * non-empty page it becomes that page's last add_time; a last row with neither reply nor
     * comment sets it to null.
     */
    private String lastTime = "0";

    /**
     * Read in findViews. When it is empty, loadComments does nothing, so the loading layout never
     * leaves its initial state.
     */
    private String token;

    @Override
    public void initActivityName() {
        activityName = "MyCommentActivity";
    }

    @Override
    public void initView() {
        // findViews must run first because it reads the token that the load started in
        // setupListeners depends on.
        setContentView(R.layout.activity_my_comment);
        findViews();
        setupListeners();
    }

    @Override
    public void onRetry() {
        // Runs when the user retries from the loading layout, and uses whatever lastTime currently
        // holds.
        loadComments(true, true);
    }

    public void findViews() {
        listView = (XListView) findView(R.id.my_comment_lv);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        token = preferences.getString("token", "");
    }


    private void setupListeners() {
        listView.setXListViewListener(this);
        listView.initLoadMore();
        // Pull-to-refresh is turned off; only the load-more footer is used.
        listView.setPullRefreshEnable(false);
        loadingLayout.setOnRefreshListener(this);

        comments = new ArrayList<>();
        loadComments(true, true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The click position is one ahead of the list index, so position 1 maps to
                    // comments.get(0). An index out of range or a null item throws into the empty
                    // catch, so the tap does nothing.
                    Comment comment = comments.get(position - 1);
                    ClassifiedItem classifiedItem = comment.getClassifiedItem();
                    // Only these five type strings open a screen; any other type falls through and
                    // the tap does nothing.
                    switch (classifiedItem.getType()) {
                        case "sale":
                            ActivityNavigator.a(MyCommentActivity.this, SupplyDetailsActivity.class, "detail_id", classifiedItem.getId());
                            break;
                        case "buy":
                            ActivityNavigator.a(MyCommentActivity.this, WantedBuyDetailsActivity.class, "detail_id", classifiedItem.getId());
                            break;
                        case "recruit":
                            ActivityNavigator.a(MyCommentActivity.this, RecruitmentDetailsActivity.class, "detail_id", classifiedItem.getId());
                            break;
                        case "jobwant":
                            ActivityNavigator.a(MyCommentActivity.this, JobWantedDetailsActivity.class, "detail_id", classifiedItem.getId());
                            break;
                        case "news":
                            ActivityNavigator.a(MyCommentActivity.this, NewsActivity.class, "detail_id", classifiedItem.getId());
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * showDialog is passed on to getMyComments. isFirstPage only decides whether an Error fills
     * the whole layout or just the list footer.
     */
    private void loadComments(final boolean showDialog, final boolean isFirstPage) {
        if (!token.equals("")) {
            CircleApi.getMyComments(this, token, lastTime, new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    // Stopped on every status, Loading included, before the switch runs.
                    listView.stopLoading();
                    switch (result.getStatus()) {
                        case Loading:
                            loadingLayout.showLoading();
                            break;
                        case OK:
                            loadingLayout.hideLoadingView();
                            try {
                                JSONObject resultObject = new JSONObject(result.getMessage().toString());
                                JSONArray array = resultObject.getJSONArray("Rows");
                                // An empty page turns off both auto and pull loading. If nothing
                                // was loaded at all, the empty view is shown; otherwise only the
                                // footer says the list is complete.
                                if (array.length() == 0) {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    if (comments.size() == 0) {
                                        loadingLayout.showNullInfo();
                                    } else {
                                        listView.setFooterText("已显示全部评论");
                                    }
                                } else {
                                    // Fewer than 20 rows counts as the last page. For example, 7
                                    // rows sets the end footer, while 20 rows turns loading back
                                    // on and resets the footer.
                                    if (array.length() < 20) {
                                        listView.setFooterText("已显示全部评论");
                                    } else {
                                        listView.setAutoLoadEnable(true);
                                        listView.setPullLoadEnable(true);
                                        listView.resetFooter();
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);

                                        String commentId = null;
                                        String content = null;
                                        String itemTitle = null;
                                        String itemId = null;
                                        String itemType = null;
                                        String time = null;
                                        String summary = null;
                                        int type = 0;

                                        // A row may carry a reply, a comment, or both. With both,
                                        // the comment block runs second and overwrites the reply's
                                        // fields, so type ends as 0. A reply alone gives type 1.
                                        // With neither, every field stays null and type stays 0,
                                        // but a Comment is still added.
                                        JSONObject replyObject = object.optJSONObject("reply");
                                        if (replyObject != null) {
                                            // A missing id throws and ends the page early. Rows
                                            // already added stay in comments, but refreshAdapter
                                            // is skipped, so they appear only after a later
                                            // refresh.
                                            commentId = replyObject.getString("id");
                                            JSONObject bizObject = replyObject.optJSONObject("bizinfo");
                                            if (bizObject != null) {
                                                itemTitle = bizObject.optString("title");
                                                itemId = bizObject.optString("id");
                                                itemType = bizObject.optString("type");
                                                summary = itemTitle;
                                            }
                                            content = replyObject.optString("content");
                                            time = replyObject.optString("add_time");
                                            type = 1;
                                        }

                                        JSONObject commentObject = object.optJSONObject("comment");
                                        if (commentObject != null) {
                                            commentId = commentObject.getString("id");
                                            JSONObject bizObject = commentObject.optJSONObject("bizinfo");
                                            if (bizObject != null) {
                                                itemTitle = bizObject.optString("title");
                                                itemId = bizObject.optString("id");
                                                itemType = bizObject.optString("type");
                                                summary = itemTitle;
                                            }
                                            content = commentObject.optString("content");
                                            time = commentObject.optString("add_time");
                                            type = 0;
                                        }


                                        Comment comment = new Comment();
                                        comment.setId(commentId);
                                        comment.setTime(time);
                                        comment.setContent(content);
                                        // Every row gets the avatar stored in preferences, not one
                                        // from the reply.
                                        comment.setAvatar(preferences.getString("avatar", ""));
                                        comment.setSummary(summary);
                                        comment.setType(type);
                                        ClassifiedItem classifiedItem = new ClassifiedItem();
                                        classifiedItem.setId(itemId);
                                        classifiedItem.setTitle(itemTitle);
                                        classifiedItem.setType(itemType);
                                        comment.setClassifiedItem(classifiedItem);
                                        comments.add(comment);
                                        // Only the last row of the page moves the cursor.
                                        if (i == array.length() - 1) {
                                            lastTime = time;
                                        }
                                    }
                                    refreshAdapter();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case Error:
                            // isFirstPage picks between the full-screen failure view and the list
                            // footer's failure state.
                            if (isFirstPage) {
                                loadingLayout.showConnectFail();
                            } else {
                                listView.showLoadFailed();
                            }
                            break;
                        case Finish:
                            // Finish comes after the other statuses and stops the loading
                            // animation in every case.
                            loadingLayout.stopLoadingAnim();
                            break;
                    }
                }
            }, showDialog);
        }
    }

    /**
     * The first call creates the adapter with the same list object. Later calls hand it the list
     * again and notify it. The change listener is set again on every call.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new CommentAdapter(this, comments);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(comments);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.setOnChangedListener(new CommentAdapter.OnChangedListener() {
                @Override
                public void onChanged() {
                    // Restarts from the first page with a new list and the cursor reset. The
                    // adapter is given the new list at once.
                    comments = new ArrayList<>();
                    adapter.setData(comments);
                    adapter.notifyDataSetChanged();
                    lastTime = "0";
                    // With isFirstPage false, a failure on this reload shows in the list footer
                    // rather than the full-screen view.
                    loadComments(false, false);
                }
            });
        }
    }


    @Override
    public void onRefresh() {
        // Loads from the current lastTime without a dialog, so new rows are appended after those
        // already shown.
        loadComments(false, false);
    }

    @Override
    public void onLoadMore() {

    }
}
