/*
 * Shows a paged, pull-to-refresh list of the fans of the user whose id comes in the fragment
 * arguments, fetched with CircleApi.getFanList. onFirstLoad reads that id and the logged-in id,
 * then loadFans requests the current page. Its callback replaces or extends the users list, parses
 * rows in parseFans and binds them in showUsers. Taps open a person's page, and long presses open
 * a relation dialog whose outcome either removes a row or changes its state. Changes are reported
 * through the listener given to setListener, which is called without a null check, so it must be
 * set before the adapter callback fires or a row is removed.
 */
package com.pelvalio.classified.ui.fragment.friend;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.User.User;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.ui.activity.person.PersonCenterActivity;
import com.pelvalio.classified.ui.adapter.UserListAdapter;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.classified.ui.widget.viewpager.HeaderViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansFragment extends HeaderViewPagerFragment implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {
    private XListView listView;
    /**
     * One-based page number; reset to 1 on full reloads, incremented before load-more, and
     * decremented if that load fails.
     */
    private int page;
    private List<User> users;
    private UserListAdapter adapter;
    /**
     * Logged-in user's id from preferences, or 0 when none is stored; compared with userId and
     * with row ids to decide what a long press does.
     */
    private int loginId;
    /**
     * Id of the user whose fans are listed, re-read from the "userId" argument on every first
     * load; a missing key gives 0.
     */
    private int userId;
    /**
     * Receives PluginResult(Status.OK, 1) from the adapter callback and PluginResult(Status.OK, 0)
     * after a long-press removal.
     */
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        // Retry from the loading layout reruns the full first load, re-reading both ids and
        // resetting page to 1.
        onFirstLoad();
    }

    @Override
    protected void onPauseLazy() {
    }

    @Override
    protected void onResumeLazy() {
    }

    @Override
    protected void onFirstLoad() {
        userId = getArguments().getInt("userId");
        loginId = MyApplication.getPreferences().getInt("loginId", 0);
        page = 1;
        loadFans(true, true, 0);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        initViews();
        initListeners();
        return rootView;
    }

    private void initViews() {
        listView = (XListView) findView(rootView, R.id.listView);
        loadingLayout = (LoadingLayout) findView(rootView, R.id.loadingLayout);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

    }

    /**
     * The callback handles every kind of load, so both list indicators are stopped on each result.
     */
    private void stopLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * isLoadVisible goes to the API, isRefresh makes an OK result start a new users list, and
     * errorCode picks the failure display: 0 error view, 1 toast, 2 load-more error.
     */
    private void loadFans(final boolean isLoadVisible, final boolean isRefresh, final int errorCode) {
        CircleApi.getFanList(getActivity(), isLoadVisible, page, userId, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                stopLoading();
                switch (result.getStatus()) {
                    case OK:
                        // Content is shown before parsing, so the empty view set just below can
                        // still replace it.
                        loadingLayout.showContent();
                        if (isRefresh) {
                            users = new ArrayList<User>();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                            // Zero rows means the list is empty if nothing is shown yet, and
                            // otherwise that the end was reached. Fewer than 20 rows are appended
                            // and also end paging. A full page of 20 keeps load-more on. For
                            // example, 25 fans load as 20 and then 5, and the second page shows
                            // the end footer.
                            if (jsonArray.length() == 0) {
                                if (users.size() == 0) {
                                    loadingLayout.showEmpty();
                                } else {
                                    listView.setPullLoadEnable(false);
                                    listView.setAutoLoadEnable(false);
                                    listView.setFooterText("没有更多了");
                                }
                            } else if (jsonArray.length() < 20) {
                                listView.setFooterText("没有更多了");
                                listView.setPullLoadEnable(false);
                                listView.setAutoLoadEnable(false);
                                parseFans(jsonArray);
                            } else {
                                listView.resetFooter();
                                listView.setPullLoadEnable(true);
                                listView.setAutoLoadEnable(true);
                                parseFans(jsonArray);
                            }
                        } catch (JSONException e) {
                            // A body that does not parse, or has no "Rows" array, is only logged
                            // and leaves the list as it was.
                            e.printStackTrace();
                        }
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Error:
                        // errorCode: 0 first load, 1 pull refresh, 2 load more
                        switch (errorCode) {
                            case 0:
                                loadingLayout.showError();
                                break;
                            case 1:
                                ToastUtil.show(getActivity(), "刷新失败", 1500L);
                                break;
                            case 2:
                                // Undoes the increment from onLoadMore so the next attempt asks
                                // for the same page again.
                                page--;
                                listView.showLoadMoreError();
                                break;
                        }
                        break;
                    case Finish:
                        loadingLayout.hideLoading();
                        break;
                }
            }
        });
    }

    /**
     * Fields are read with opt methods, so a missing id, nickname, avatar or auth_verified becomes
     * 0 or an empty string. Only a row that is not an object, or that lacks a "user" object, is
     * skipped.
     */
    private void parseFans(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                JSONObject userObject = object.getJSONObject("user");
                int user_id = userObject.optInt("id");
                String user_name = userObject.optString("nickname");
                String user_avatar = userObject.optString("avatar");
                int user_verify = userObject.optInt("auth_verified");
                int state = object.optInt("state");
                User user = new User();
                user.setAvatar(user_avatar);
                user.setNick_name(user_name);
                user.setUser_id(user_id);
                user.setState(state);
                user.setVerify(user_verify);
                users.add(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showUsers();
    }

    private void showUsers() {
        if (page == 1) {
            adapter = new UserListAdapter(getActivity(), users);
            listView.setAdapter(adapter);
            // The adapter's own callback is forwarded to listener as Status.OK with 1. It is
            // attached only when the adapter is created on page 1, and that adapter is kept for
            // later pages.
            adapter.setCallback(new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    listener.onResult(new PluginResult(Status.OK, 1));
                }
            });
        } else {
            adapter.setData(users);
            adapter.notifyDataSetChanged();

        }

    }

    private void initListeners() {
        loadingLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    // position - 1 skips the header row; taps on header or footer rows throw an
                    // out-of-range exception, which is logged.
                    ActivityNavigator.startActivity(getActivity(), PersonCenterActivity.class, "user_id", String.valueOf(users.get(position - 1).getUser_id()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    // When viewing one's own fans, the dialog is opened with 2. Success removes
                    // that fan, reports Status.OK with 0 to listener, and shows the empty view
                    // when no fans remain.
                    if (userId == loginId) {
                        dialogManager.showRelationDialog(getActivity(), 2, userId, users.get(position - 1).getUser_id(), users.get(position - 1).getState(), new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                users.remove(position - 1);
                                adapter.setData(users);
                                adapter.notifyDataSetChanged();
                                listener.onResult(new PluginResult(Status.OK, 0));
                                if (users.size() == 0) {
                                    loadingLayout.showEmpty();
                                }
                            }
                        });
                    } else if (loginId == users.get(position - 1).getUser_id()) {
                        // Long-pressing one's own row in another user's fan list opens no dialog
                        // and leaves the press unconsumed.
                        return false;
                    } else {
                        // Any other row opens the dialog with 1, and success sets that row's state
                        // to 0 in place.
                        dialogManager.showRelationDialog(getActivity(), 1, userId, users.get(position - 1).getUser_id(), users.get(position - 1).getState(), new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                users.get(position - 1).setState(0);
                                adapter.setData(users);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // All other presses are consumed, including header or footer rows whose
                // out-of-range lookup was caught above.
                return true;
            }
        });
    }


    @Override
    public View getScrollableView() {
        // The list is the scrollable view handed to the header pager.
        return listView;
    }

    @Override
    public void onPullRefresh() {
        page = 1;
        // Resets to page 1 and posts the replacing load 500 ms later on this thread's looper; a
        // failure shows a toast and keeps the current rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFans(false, true, 1);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request and appends the result; a failure rolls page back
        // through errorCode 2.
        page++;
        loadFans(false, false, 2);
    }
}
