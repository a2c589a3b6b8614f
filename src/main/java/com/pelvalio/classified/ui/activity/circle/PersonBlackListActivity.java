/*
 * Shows a blacklist of users as a paged XListView fed by CircleApi.getBlackList. initData sets
 * page to 1 and loads it, and onLoadMore increments page and appends. Every response goes through
 * handleResult, which toggles the loading and empty views and decides whether more pages exist.
 * parseUsers builds User objects into the shared users list, and refreshList either creates the
 * adapter on page 1 or hands it the grown list. users stays null until the first non-empty page is
 * parsed, and handleResult uses this to tell the first load from later ones.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.annotation.SuppressLint;
import android.view.View;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.bean.User.User;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.adapter.UserBlackListAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单列表
 **/
@SuppressLint("Registered")
public class PersonBlackListActivity extends BaseActivity implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

    private XListView listView;
    private LoadingLayout loadingLayout;
    private MainTitleBar titleBar;

    private UserBlackListAdapter userAdapter;
    /** 黑名单用户 */
    private List<User> users;
    /** 当前页 */
    private int page;

    @Override
    public void initActivityName() {
        activityName = "PersonBlackListActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_circle_notify);
        initViews();
        initData();
    }

    public void initViews() {
        listView = (XListView) findView(R.id.listView);
        titleBar = (MainTitleBar) findView(R.id.title);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
    }

    /**
     * clearList is true for the first load and for retries, and false for load more. stopRefresh
     * runs first for every status.
     */
    private void handleResult(PluginResult result, boolean clearList) {
        listView.stopRefresh();
        switch (result.getStatus()) {
        case Error:
            // users is null only before any rows have been parsed. A failure at that point takes
            // over the whole screen, while later failures show in the list footer.
            if (this.users == null) {
                loadingLayout.showConnectFail();
            } else {
                listView.showLoadError();
            }
            // For example, if a load-more on page 3 fails, page returns to 2, so the next
            // onLoadMore requests page 3 again.
            if (!clearList) {
                // 加载更多失败，回退页码以便重新请求同一页
                page--;
            }
            break;
        case OK:
            loadingLayout.hideLoadingView();
            try {
                JSONObject object = new JSONObject(result.getMessage().toString());
                JSONArray array = object.getJSONArray("Rows");
                // An empty page ends paging. With no earlier users, the list is hidden behind the
                // empty view. Otherwise the rows stay and the footer says there are no more. The
                // return skips the page-size check below.
                if (array.length() == 0) {
                    if (this.users == null) {
                        listView.setVisibility(View.GONE);
                        loadingLayout.showNullInfo();
                        listView.setAutoLoadEnable(false);
                        listView.setPullLoadEnable(false);
                    } else {
                        // 不能加载更多
                        listView.setAutoLoadEnable(false);
                        listView.setPullLoadEnable(false);
                        listView.setFooterText("沒有更多了");
                    }
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                loadingLayout.hideLoadingView();
                parseUsers(array, clearList);

                // 20 is treated as the full page size. A page of 15 rows is taken as the last one,
                // while a page of exactly 20 keeps auto and pull loading on.
                if (array.length() < 20) {
                    // 不能加载更多
                    listView.setAutoLoadEnable(false);
                    listView.setPullLoadEnable(false);
                    listView.setFooterText("沒有更多了");
                } else {
                    listView.setAutoLoadEnable(true);
                    listView.setPullLoadEnable(true);
                    listView.resetFooter();
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            break;
        case Loading:
            loadingLayout.showLoading();
            break;
        case Finish:
            loadingLayout.stopLoadingAnim();
            break;
        }
    }

    /**
     * 解析黑名单用户数据
     * 
     * @param array
     * @param clearList
     *            是否是刷新
     * @throws org.json.JSONException
     */
    private void parseUsers(JSONArray array, boolean clearList) throws JSONException {
        // A refresh replaces the list and load-more appends to it. Appending relies on users
        // having been created by an earlier call with clearList set.
        if (clearList) {
            users = new ArrayList<User>();
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            // Each row nests its user under "user". A missing field throws JSONException, which
            // handleResult catches after any earlier rows have already been added.
            JSONObject userJson = row.getJSONObject("user");
            int user_id = userJson.getInt("id");
            String nick_name = userJson.getString("nickname");
            String avatar = userJson.getString("avatar");
            User user = new User();
            user.setNick_name(nick_name);
            user.setUser_id(user_id);
            user.setAvatar(avatar);

            users.add(user);
        }
        refreshList();
    }

    /** 刷新列表 */
    private void refreshList() {
        // On page 1 the adapter is created anew, with a callback that shows the empty view once
        // users has become empty. Later pages reuse the adapter, passing the same list again
        // before notifying it.
        if (page == 1) {
            userAdapter = new UserBlackListAdapter(PersonBlackListActivity.this, users, new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    if (users.size() == 0) {
                        loadingLayout.showNullInfo();
                    }
                }
            });
            listView.setAdapter(userAdapter);
        } else {
            userAdapter.setList(users);
            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新列表
     * 
     * @param clearList
     *            是否清空列表
     */
    private void loadPage(boolean clearCache, final boolean clearList) {
        // clearCache and the current page go straight to getBlackList. The response is handled
        // with the clearList value captured here.
        CircleApi.getBlackList(PersonBlackListActivity.this, clearCache, page, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                handleResult(result, clearList);
            }
        });
    }

    private void initData() {
        titleBar.setTitle_text("黑名单");

        listView.resetState();
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        loadingLayout.setOnRefreshListener(this);
        page = 1;
        loadPage(true, true);
    }

    @Override
    public void onRefresh() {
        // A retry from the LoadingLayout reloads with the cache cleared and the list replaced,
        // using the current page value.
        loadPage(true, true);
    }

    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and handleResult rolls it back on error.
        page++;
        loadPage(false, false);
    }
}
