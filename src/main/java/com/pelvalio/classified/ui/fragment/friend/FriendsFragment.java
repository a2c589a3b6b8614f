/*
 * Shows a paged, pull-to-refresh friend list for the user whose id comes in the fragment
 * arguments, fetched with CircleApi.getFriendList. onFirstLoad reads that id and the logged-in id,
 * then loadFriends requests the current page. Its callback replaces or extends the users list,
 * parses rows in parseFriends and binds them in showUsers. Taps open a person's page, and a long
 * press opens a relation dialog with 1 whose success either removes the friend or resets its
 * state, depending on whether the list belongs to the logged-in user. The listener from
 * setListener is told only about removals and is called without a null check.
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

public class FriendsFragment extends HeaderViewPagerFragment implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {
    private XListView listView;
    /**
     * One-based page number; reset to 1 before full reloads, incremented for load-more, and
     * decremented when that load fails.
     */
    private int page;
    private List<User> users;
    private UserListAdapter adapter;
    /**
     * Logged-in user's id from preferences, or 0 if absent; when it equals userId, a successful
     * dialog removes rows instead of resetting their state.
     */
    private int loginId;
    /**
     * Id of the user whose friends are listed, read from the "userId" argument on every first
     * load.
     */
    private int userId;
    private ResultCallback listener;

    @Override
    public void onRefresh() {
        // Retry from the loading layout reruns the full first load: both ids are re-read and page
        // returns to 1.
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
        loadFriends(true, true, 0);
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
     * The same callback ends every kind of request, so both indicators are stopped on each result.
     */
    private void stopLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * isLoadVisible goes to the API, isRefresh makes an OK result start a new list, and errorCode
     * picks the failure display: 0 error view, 1 toast, 2 load-more error.
     */
    private void loadFriends(final boolean isLoadVisible, final boolean isRefresh, final int errorCode) {
        CircleApi.getFriendList(getActivity(), isLoadVisible, page, userId, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                stopLoading();
                switch (result.getStatus()) {
                    case OK:
                        loadingLayout.showContent();
                        if (isRefresh) {
                            users = new ArrayList<User>();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                            // An empty page shows the empty view if no friends are listed, and
                            // otherwise marks the end. Fewer than 20 rows append and end paging.
                            // 20 rows append and keep load-more on. For example, 40 friends arrive
                            // as 20 and 20, and a third, empty request then ends paging.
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
                                parseFriends(jsonArray);
                            } else {
                                listView.resetFooter();
                                listView.setPullLoadEnable(true);
                                listView.setAutoLoadEnable(true);
                                parseFriends(jsonArray);
                            }
                        } catch (JSONException e) {
                            // A body that does not parse, or has no "Rows" array, is logged only,
                            // and the list and footer stay as they were.
                            e.printStackTrace();
                        }
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Finish:
                        loadingLayout.hideLoading();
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
                                // Undoes onLoadMore's increment so the failed page is requested
                                // again on the next load-more.
                                page--;
                                listView.showLoadMoreError();
                                break;
                        }
                        break;

                }
            }
        });
    }

    /**
     * Missing user fields default to 0 or an empty string through the opt methods; only a row
     * without a "user" object, or a row that is not an object, is skipped.
     */
    private void parseFriends(JSONArray jsonArray) {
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

    /**
     * No adapter callback is attached here, so listener hears only about long-press removals.
     */
    private void showUsers() {
        if (page == 1) {
            adapter = new UserListAdapter(getActivity(), users);
            listView.setAdapter(adapter);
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
                    // position - 1 skips the header row; header or footer taps fall out of range
                    // and the exception is logged.
                    ActivityNavigator.startActivity(getActivity(), PersonCenterActivity.class, "user_id", String.valueOf(users.get(position - 1).getUser_id()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Valid rows are positions 1 to users.size(). With 5 friends, positions 1 to 5 map
                // to indexes 0 to 4, while 0 (header) and 6 (footer) are consumed with no dialog.
                if (users == null || position < 1 || position > users.size()) {
                    return true;
                }
                dialogManager.showRelationDialog(getActivity(), 1, userId, users.get(position - 1).getUser_id(), users.get(position - 1).getState(), new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // The branch is chosen when the dialog succeeds: on one's own friend list
                        // the row is removed, Status.OK with 0 goes to listener, and the empty
                        // view is shown when none remain.
                        if (loginId == userId) {
                            users.remove(position - 1);
                            adapter.setData(users);
                            adapter.notifyDataSetChanged();
                            listener.onResult(new PluginResult(Status.OK, 0));
                            if (users.size() == 0) {
                                loadingLayout.showEmpty();
                            }
                        } else {
                            // On another user's list, the friend stays listed and only its state
                            // is reset to 0.
                            users.get(position - 1).setState(0);
                            adapter.setData(users);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                // Every long press on a valid row is consumed, so no click is delivered after it.
                return true;
            }
        });
    }


    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onPullRefresh() {
        page = 1;
        // Resets to page 1, then posts the replacing load 500 ms later on this thread's looper; a
        // failure shows a toast instead of the error view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFriends(false, true, 1);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting it; the results are appended, and errorCode 2 undoes
        // the increment on failure.
        page++;
        loadFriends(false, false, 2);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
