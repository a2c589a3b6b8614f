/*
 * Shows a circle's members in two lists: a paged main list from the type 1 member request, and a
 * header list from the type 2 request, which is always fetched as page 1. A first-page load
 * fetches type 1, replaces the main rows, then fetches type 2 and rebuilds the header. Load-more
 * fetches only the next type 1 page and appends it. Parsing records the logged-in user's
 * manage_state in manageState, which decides the header's recruit row, the right title text and
 * the state given to both adapters. Refresh, adapter callbacks and results from the apply and
 * blacklist screens all restart from page 1.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.ui.activity.person.PersonCenterActivity;
import com.pelvalio.classified.ui.adapter.CircleMemberAdapter2;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyListView;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子成员列表
 */

public class CircleMemberActivity extends BaseActivity implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

    private MainTitleBar titleBar;

    private XListView listView;

    private LoadingLayout loadingLayout;

    /**
     * Type 2 rows, rebuilt on each first-page load and shown in the header's own list; its size
     * plus the size of managers forms the title count.
     */
    private List<Circle> members;

    /**
     * Type 1 rows behind the main list: replaced on a first-page load, appended to on load-more,
     * and handed to the main adapter.
     */
    private List<Circle> managers;

    private CircleMemberAdapter2 memberAdapter;

    private View headerView;//listView的headerView

    private MyListView headerListView;

    /**
     * One-based page of the type 1 list, read when each request is made and by updateAdapter to
     * choose between rebuilding and refreshing the adapter.
     */
    private int pageIndex;

    /**
     * manage_state of the logged-in user; it stays 0 until a parsed row carries their login id,
     * and the header code branches on the values 0, 1, 2 and 3.
     */
    private int manageState;

    /**
     * Taken from the "group_state" extra and false when the extra is absent; when false, the
     * recruit row is hidden unless another rule already hid it.
     */
    private boolean groupState;

    private String groupId;

    @Override
    public void initView() {
        activityName = "CircleMemberActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before findViews, because its lookups read the inflated views.
        setContentView(R.layout.activity_circle_member);
        findViews();
        initList();

    }

    public void findViews() {
        titleBar = (MainTitleBar) findView(R.id.title);
        listView = (XListView) findView(R.id.lv_circle);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        members = new ArrayList<>();
        managers = new ArrayList<>();
        groupId = getIntent().getStringExtra("group_id");
        groupState = getIntent().getBooleanExtra("group_state", false);
        // Inflated once with no parent and reused; each page-1 pass through updateAdapter adds
        // this same view to the main list again, so the reload paths remove it first.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_circle_member_header, null);
    }

    /**
     * showLoading goes to the API call. trueOrFalse chooses between replacing the rows and
     * reloading the header, or appending. flag picks the error reaction: 0 shows the full
     * connect-fail view, 1 shows a toast, 2 undoes the load-more page step.
     */
    private void loadMembers(final boolean showLoading, final boolean trueOrFalse, final int flag) {
        // This call passes 1 with the current pageIndex; loadHeader passes 2 with page 1. The two
        // results fill different lists.
        CircleApi.getMemberList(groupId, pageIndex, 1,showLoading, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // Runs for every status, Loading included, so the refresh indicator stops as soon
                // as any callback arrives.
                listView.stopRefresh();
                switch (result.getStatus()) {
                    case Loading://加载数据
                        loadingLayout.showLoading();
                        break;
                    case Error://错误
                        switch (flag){
                            case 0:
                                loadingLayout.showConnectFail();
                                break;
                            case 1:
                                ToastUtil.show(CircleMemberActivity.this,"刷新失败",1500);
                                break;
                            case 2:
                                // Undoes the increment from onLoadMore so the same page is asked
                                // for again; for example, if page 3 fails, pageIndex drops back to
                                // 2 and the next load-more requests 3 again.
                                pageIndex--;
                                listView.stopLoadMore();
                                break;
                        }
                        break;
                    case OK:
                        // Parsing type 1 also sets the load-more footer and may update
                        // manageState, so it must happen before loadHeader reads either.
                        // Load-more appends its page to the rows already listed.
                        List<Circle> rows = handleChatMessage(result.getMessage().toString(), 1);
                        if (trueOrFalse) {
                            managers = rows;
                            loadHeader();
                        } else {
                            managers.addAll(rows);
                            // Only reached from load-more, where pageIndex is above 1, so
                            // updateAdapter just pushes the grown list into the existing adapter
                            // and never re-adds the header.
                            updateAdapter(headerView);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fetches type 2 page 1 and rebuilds the header from it. It is called only after a first-page
     * type 1 load, so managers already holds page one and manageState already reflects that parse.
     */
    private void loadHeader() {
        listView.stopRefresh();

        CircleApi.getMemberList(groupId, 1, 2,false, new ResultCallback() {

            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case Loading://加载数据
                        break;
                    case Error://错误
                        loadingLayout.showConnectFail();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        members = handleChatMessage(result.getMessage().toString(), 2);
                        // Counts both lists; for example, 4 header rows and 20 main rows give
                        // "24成员". Rows appended later by load-more do not change the title,
                        // because it is only set here.
                        titleBar.setTitle_text(String.valueOf(members.size() + managers.size()) + "成员");
                        final RelativeLayout recruitRl = (RelativeLayout) headerView.findViewById(R.id.recruit_manager);
                        final TextView text = (TextView) headerView.findViewById(R.id.textView);
                        final TextView apply = (TextView) headerView.findViewById(R.id.apply);
                        // Only states 2 and 3 get the right title text; its click opens the
                        // blacklist screen wired in initList.
                        if (manageState == 3 || manageState == 2) {
                            titleBar.setTitle_right_text("黑名单");
                        }
                        // Exactly five header entries hide the recruit row whatever the state; any
                        // other count falls through to the state checks below.
                        if (members.size() == 5) {
                            recruitRl.setVisibility(View.GONE);
                        } else {
                            // These ifs are independent. A row hidden here stays hidden, because
                            // no later branch makes recruitRl visible; the later branches only
                            // change its text, the apply label and its click.
                            if (!groupState) {
                                recruitRl.setVisibility(View.GONE);
                            }
                            if (manageState == 3) {
                                text.setText("副圈主申请人员");
                                apply.setVisibility(View.GONE);


                                // Opens the applicant list with request code 1; onActivityResult
                                // reloads from page 1 when it returns with data.
                                recruitRl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityNavigator.navigateForResult(CircleMemberActivity.this, CircleApplyManagerActivity.class, "group_id", groupId, 1);
                                    }
                                });
                            }
                            if (manageState == 2) {
                                recruitRl.setVisibility(View.GONE);
                            }
                            if (manageState == 0) {//未申请的人
                                text.setText("现招募副圈主");
                                apply.setVisibility(View.VISIBLE);
                                recruitRl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogManager.showRecruitDialog(CircleMemberActivity.this, groupId);
                                    }
                                });
                            }
                            if (manageState == 1) {//已经申请的人
                                recruitRl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ToastUtil.show(CircleMemberActivity.this,"您已申请，请耐心等待审核",1500);
                                    }
                                });
                            }
                        }
                        // The header adapter's callback reloads from page 1 with flag 1, so a
                        // failure there shows only a toast instead of replacing the screen.
                        CircleMemberAdapter2 adapter2 = new CircleMemberAdapter2(CircleMemberActivity.this, members, manageState, groupId, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                pageIndex = 1;
                                // Removed before the reload because the page-1 branch of
                                // updateAdapter adds the same header view again.
                                listView.removeHeaderView(headerView);
                                loadMembers(false, true, 1);
                            }
                        });
                        headerListView = (MyListView) headerView.findViewById(R.id.header_lv);
                        headerListView.setAdapter(adapter2);
                        headerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Positions in the header's own list map straight onto members,
                                // with no offset.
                                ActivityNavigator.navigate(CircleMemberActivity.this, PersonCenterActivity.class, "user_id", String.valueOf(members.get(position).getUserId()));
                            }
                        });
                        updateAdapter(headerView);
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        });
    }

    /**
     * On page 1 it builds a new adapter over managers, installs it and re-adds the header. Past
     * page 1 it hands the grown managers list to the existing adapter. The new adapter's callback
     * reloads with flag 0, so a failure there shows the full connect-fail view.
     */
    private void updateAdapter(View headerView) {
        if (pageIndex == 1) {
            memberAdapter = new CircleMemberAdapter2(CircleMemberActivity.this, managers, manageState, groupId, new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    listView.removeHeaderView(headerView);
                    pageIndex = 1;
                    loadMembers(false, true, 0);
                }
            });//初始化管理人员列表
            listView.setAdapter(memberAdapter);
            if (headerView != null)
                listView.addHeaderView(headerView);//添加headerview
        } else {
            memberAdapter.updateData(managers);
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns pull-to-refresh off and load-more on, wires both refresh listeners and the right title
     * click, then starts the first-page load with the loading view.
     */
    private void initList() {
        listView.startRefresh();
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        loadingLayout.setOnRefreshListener(this);

        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightTextClickListener() {
            @Override
            public void onRightTextClick() {
                // Request code 2; onActivityResult reloads when this screen returns with data.
                ActivityNavigator.navigateForResult(CircleMemberActivity.this, CircleNoobPersonActivity.class, "group_id", groupId, 2);
            }
        });

        pageIndex = 1;
        loadMembers(true, true, 0);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two list positions come before the first manager row, so position 2 maps to
                // managers[0]. Taps on those leading positions, or past the last row (such as on a
                // footer), are ignored.
                if (position - 2 < 0 || position - 2 >= managers.size())
                    return;
                ActivityNavigator.navigate(CircleMemberActivity.this, PersonCenterActivity.class, "user_id", String.valueOf(managers.get(position - 2).getUserId()));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reset before the call, because loadMembers requests pageIndex and updateAdapter rebuilds
        // only when it is 1.
        pageIndex = 1;
        loadMembers(true, true, 0);
    }

    public void onRetry() {

    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so the next page is asked for; flag 2 makes an error undo
        // it.
        pageIndex++;
        loadMembers(false, false,2);
    }

    /**
     * 人员数据解析
     */
    private List<Circle> handleChatMessage(String result, int type) {
        // Turns the "Rows" array into Circle objects. If a JSONException occurs, the rows parsed
        // so far are returned and the rest are dropped, so a bad row cuts the page short instead
        // of failing it.
        List<Circle> list = new ArrayList<>();
        int userId;
        String nickname;
        String avatar;
        int state;
        String joinTime;
        String visitTime;
        boolean is_lock;
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("Rows");
            // Only type 1 drives the load-more footer. Fewer than 20 rows, zero included, mark the
            // last page and turn load-more off; 20 or more keep it on. For example, a page of 13
            // rows ends paging.
            if (type == 1) {
                if (array.length() == 0) {
                    listView.setNoMoreData();
                    listView.setPullLoadEnable(false);
                    listView.setAutoLoadEnable(false);
                } else if (array.length() < 20) {
                    listView.setNoMoreData();
                    listView.setPullLoadEnable(false);
                    listView.setAutoLoadEnable(false);
                } else {
                    listView.setLoadComplete();
                    listView.setPullLoadEnable(true);
                    listView.setAutoLoadEnable(true);
                }
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                JSONObject user = data.getJSONObject("user");
                // optInt yields 0 when the id is missing, while the getters below throw and end
                // the loop.
                userId = user.optInt("id");
                nickname = user.getString("nickname");
                avatar = user.getString("avatar");
                state = data.getInt("manage_state");
                joinTime = data.getString("latest_join_time");
                visitTime = data.getString("latest_visit_time");
                is_lock = data.getBoolean("is_lock");
                // The login id is read from preferences with a default of 0; the last matching row
                // in either list sets manageState.
                if (userId == preferences.getInt("loginId", 0)) {//获取自身的状态
                    manageState = state;
                }
                Circle circle = new Circle();
                circle.setUserId(userId);
                circle.setUserName(nickname);
                circle.setAvatar(avatar);
                circle.setState(state);
                circle.setIs_lock(is_lock);
                circle.setJoinTime(joinTime);
                circle.setVisitTime(visitTime);
                list.add(circle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 1 (applicant list) and 2 (blacklist screen) that carry a
        // non-null intent reload from page 1 with flag 0. The header is removed first, as in the
        // other reload paths.
        if (data != null) {
            if (requestCode == 1 || requestCode == 2) {
                listView.removeHeaderView(headerView);
                pageIndex = 1;
                loadMembers(false, true, 0);
            }
        }
    }
}
