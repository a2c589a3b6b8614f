/*
 * Pages through the rows returned by POSTs to AppConfig.userCommentPageUrl, 20 at a time, using a
 * time cursor, and shows them in an XListView with load-more. initViews finds the views, and
 * initListView wires the listeners and fetches the first page with the full-screen loader.
 * onLoadMore, onRetry, onActivityResult and the adapter's delete callback all call loadComments
 * again. Each response appends Listing objects to commentItems, moves lastTime to the last row's
 * add_time and passes the list to the adapter through showComments. A row tap opens a details
 * screen chosen by the row's detail type.
 */
package com.pelvalio.classified.moudle.user.activity;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter2.CommentAdapter;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.bean.Listing;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.activity.InfoDetailsActivity;
import com.pelvalio.classified.moudle.info.activity.NewsDetailsActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitDetailsActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity implements
        XListView.XListViewListener, LoadingLayout.OnRetryListener {

    /**
     * Cursor sent as "time_lt". It starts at 0, takes the add_time of the last row of each page,
     * and goes back to 0 only after a delete.
     */
    private long lastTime;

    private XListView listView;
    private List<Listing> commentItems;
    private LoadingLayout loadingLayout;
    private CommentAdapter commentAdapter;

    /**
     * Pull-to-refresh is disabled, so onRefresh is never needed. Growth comes only from load-more.
     */
    private void initListView() {
        listView.setXListViewListener(this);
        listView.init();
        listView.setPullRefreshEnable(false);
        listView.setFooterBackground(R.color.color_f8f8f8);
        loadingLayout.setOnRefreshListener(this);
        commentItems = new ArrayList<>();
        loadComments(true, true);
        listView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
                    try {
                        // The list position is shifted down by one before indexing commentItems.
                        // The catch turns any position outside the list, or a failed launch, into
                        // a no-op.
                        ItemDetail item = commentItems.get(position - 1).getDetail();
                        // "news" and "recruit" open their own screens. Every other type goes to
                        // InfoDetailsActivity, which gets the type string itself as "detail_type".
                        if (item.getDetailType().equals("news")) {
                            ActivityLauncher.startActivityWithExtra(this, NewsDetailsActivity.class,
                                    "detail_id", item.getAvatar());
                        } else if (item.getDetailType().equals("recruit")) {
                            ActivityLauncher.startActivityWithExtras(this, RecruitDetailsActivity.class,
                                    "detail_id", item.getAvatar(), "detail_type", item.getDetailType());
                        } else {
                            ActivityLauncher.startActivityWithExtras(MyCommentActivity.this, InfoDetailsActivity.class,
                                    "detail_id", item.getAvatar(), "detail_type", item.getDetailType());
                        }
                    } catch (Exception ignored) {
                    }
                }));

    }

    /**
     * The first call creates and attaches the adapter. Later calls swap in the current list. The
     * delete listener is set again on every call.
     */
    private void showComments() {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, commentItems);
            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.setItems(commentItems);
            commentAdapter.notifyDataSetChanged();
        }
        if (commentAdapter != null) {
            commentAdapter.setOnDeleteListener(new CommentAdapter.OnCommentDeleteListener() {
                @Override
                public void onDeleted() {
                    // A delete restarts paging with a new empty list and cursor 0, then reloads
                    // the first page without the full-screen loader. The adapter is given the new list at once.
                    commentItems = new ArrayList<>();
                    commentAdapter.setItems(commentItems);
                    commentAdapter.notifyDataSetChanged();
                    lastTime = 0;
                    loadComments(false, false);
                }
            });
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_mycomment);
        findViews();
        initListView();
    }

    public void findViews() {
        listView = findViewById(R.id.xlistview);
        loadingLayout = findViewById(R.id.mLoadingLayout);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Continues from the current lastTime without a loader, and appends to the existing list.
        loadComments(false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Any returned Intent triggers a load from the current cursor. commentItems is not
            // reset, so new rows are appended, and a failure shows the full-screen error.
            loadComments(false, true);
        }
    }

    @Override
    public void onRetry() {
        // Used by the loading layout's retry. It loads again from the current cursor with the
        // loader shown.
        loadComments(true, true);
    }

    /**
     * showLoading controls the full-screen loader while the request runs. isRefresh picks whether
     * an API error takes the whole screen or only the list footer.
     */
    private void loadComments(final boolean showLoading, final boolean isRefresh) {
        RequestBuilder builder = httpClient.post();
        builder.url(AppConfig.userCommentPageUrl);
        PostRequest request = (PostRequest) builder;
        request.addParam("time_lt", String.valueOf(lastTime));
        request.addParam("top", "20");
        request.execute(new BaseResponseHandler(MyCommentActivity.this) {

            @Override
            public void onRequest(String url, boolean cache) {
                super.onRequest(url, cache);
                if (showLoading) {
                    loadingLayout.showLoading();
                }
            }

            @Override
            public void onData(JSONObject json) {
                loadingLayout.hideNullLayout();
                try {
                    JSONArray array = json.getJSONArray("Rows");
                    // An empty page ends paging. It shows the empty view if nothing was loaded
                    // before, otherwise the list's no-more-data footer.
                    if (array.length() == 0) {
                        listView.setAutoLoadEnable(false);
                        listView.setPullLoadEnable(false);
                        if (commentItems.size() == 0) {
                            loadingLayout.showNullView();
                        } else {
                            listView.showNoMoreData();
                        }
                        return;
                    }
                    // A page shorter than 20 rows is taken as the last one. A full page re-enables
                    // auto and pull loading for the next request.
                    if (array.length() < 20) {
                        listView.showNoMoreData();
                    } else {
                        listView.setAutoLoadEnable(true);
                        listView.setPullLoadEnable(true);
                        listView.stopLoadMore();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        int releat = 0;
                        long createTime = 0;
                        String content = null;
                        String name = null;
                        String code = null;
                        String avatar = null;
                        String sellerName = null;
                        String description = null;
                        // A row may carry a "reply" object, a "comment" object or both. When both
                        // exist, the comment's values overwrite the reply's and status ends up 0.
                        // Bizinfo fields from the reply stay if the comment has no bizinfo.
                        JSONObject reply = item.optJSONObject("reply");
                        if (reply != null) {
                            releat = 1;
                            // getString throws if "id" is missing. The catch below then abandons
                            // the rest of the page and skips showComments, though rows already
                            // added stay in commentItems.
                            name = reply.getString("id");
                            JSONObject bizinfo = reply.optJSONObject("bizinfo");
                            if (bizinfo != null) {
                                avatar = bizinfo.optString("title");
                                code = bizinfo.optString("id");
                                content = bizinfo.optString("type");
                                sellerName = avatar;
                            }
                            description = reply.optString("content");
                            createTime = reply.optLong("add_time");
                        }
                        JSONObject comment = item.optJSONObject("comment");
                        if (comment != null) {
                            releat = 0;
                            name = comment.getString("id");
                            JSONObject bizinfo = comment.optJSONObject("bizinfo");
                            if (bizinfo != null) {
                                avatar = bizinfo.optString("title");
                                code = bizinfo.optString("id");
                                content = bizinfo.optString("type");
                                sellerName = avatar;
                            }
                            description = comment.optString("content");
                            createTime = comment.optLong("add_time");
                        }
                        // The row is stored as a Listing: note takes the row id, name the text,
                        // title the saved "avatar" preference, code the bizinfo title and status 1
                        // for a reply or 0 for a comment. Its ItemDetail gets the bizinfo id,
                        // title and type.
                        Listing cricleItem = new Listing();
                        cricleItem.setNote(name);
                        cricleItem.setCreateTime(createTime);
                        cricleItem.setName(description);
                        cricleItem.setTitle(prefs.getString("avatar", ""));
                        cricleItem.setCode(sellerName);
                        cricleItem.setStatus(releat);
                        ItemDetail detail = new ItemDetail();
                        detail.setAvatar(code);
                        detail.setSellerName(avatar);
                        detail.setDescription(content);
                        cricleItem.setDetail(detail);
                        commentItems.add(cricleItem);
                        // The last row's add_time becomes the next cursor. If a page ends at
                        // add_time 5000, the next request sends time_lt=5000.
                        if (i == array.length() - 1) {
                            lastTime = createTime;
                        }
                    }
                    showComments();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs after every request, so the loader started in onRequest is always hidden.
                loadingLayout.hideLoading();
            }

            @Override
            public void onApiError(JSONObject json, String msg) {
                super.onApiError(json, msg);
                if (isRefresh) {
                    loadingLayout.showError();
                } else {
                    listView.showLoadError();
                }
            }

            @Override
            public void onInvalidToken() {
                // An invalid token sends the user to UserActivity and closes this screen instead
                // of showing an error.
                ActivityLauncher.startActivity(MyCommentActivity.this, UserActivity.class);
                finish();
            }


        });
    }
}
