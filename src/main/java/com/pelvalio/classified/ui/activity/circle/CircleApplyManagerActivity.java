/*
 * Lists, 20 per page, applications from users asking for the manager role in the group given by
 * the "group_id" extra, and lets each one be handled through CircleApplyAdapter. setupViews starts
 * at page 1; each status the request callback reports goes to handleResult, which parses rows with
 * parseApplies into applies, after which bindAdapter builds or refreshes the adapter. onLoadMore
 * raises page and appends rows, and a failed later page lowers it again. When the adapter reports
 * an application handled, RESULT_OK is set for the screen that opened this one.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.view.View;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.HttpRequest;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.ui.adapter.CircleApplyAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleApplyManagerActivity extends BaseActivity implements LoadingLayout.OnRefreshListener, XListView.XListViewListener {

    private XListView listView;
    private MainTitleBar titleBar;
    private CircleApplyAdapter applyAdapter;
    /**
     * Rows shared with the adapter; replaced by a new list on reset loads and appended to for
     * later pages.
     */
    private List<Circle> applies;
    /**
     * 1-based page number passed to the request; raised in onLoadMore and lowered again when a
     * non-reset load fails.
     */
    private int page;
    private LoadingLayout loadingLayout;

    @Override
    public void initActivityName() {
        activityName = "CircleApplyManagerActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_circle_notify);
        findViews();
        setupViews();
    }

    public void findViews() {
        listView = (XListView) findView(R.id.listView);
        titleBar = (MainTitleBar) findView(R.id.title);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
    }

    private void handleResult(PluginResult pluginResult, boolean reset) {
        // Runs for every status so the list's refresh indicator is always cleared.
        listView.stopRefresh();
        switch (pluginResult.getStatus()) {
            case OK:
                try {
                    JSONObject jsonObject = new JSONObject(pluginResult.getMessage().toString());
                    JSONArray rows = jsonObject.getJSONArray("Rows");
                    // Only a reset load shows the empty view; an empty later page takes the else
                    // branch, keeps the list visible and, having fewer than 20 rows, turns paging
                    // off.
                    if (rows.length() == 0 && reset) {
                        listView.setVisibility(View.GONE);
                        // An empty first response hides the list, shows the empty view and turns
                        // paging off.
                        loadingLayout.showNullInfo();
                        listView.setAutoLoadEnable(false);
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        loadingLayout.hideLoadingView();
                        parseApplies(rows, reset);
                        // Example: 27 applications give 20 rows on page 1 (load-more stays on) and
                        // 7 on page 2 (paging off, no-more footer text).
                        if (rows.length() < 20) {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.setFooterText("沒有更多了");
                        } else {
                            listView.setAutoLoadEnable(true);
                            listView.setPullLoadEnable(true);
                            listView.showLoadMoreFooter();
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
            case Loading:
                loadingLayout.showLoading();
                break;
            case Finish:
                loadingLayout.stopLoadingAnim();
                break;
            case Error:
                // A failed later page lowers page so the next load-more requests it again.
                if (!reset)
                    page--;
                // The error is shown full screen when nothing has loaded yet, and as a footer
                // retry state below rows already shown.
                if (applies == null || applies.size() == 0)
                    loadingLayout.showConnectFail();
                else
                    listView.showLoadFailFooter();
                break;
            default:
                break;
        }
    }

    /**
     * On reset it starts a new list, which must happen on the first load because applies is null
     * until then, then appends one Circle per row and binds the adapter.
     */
    private void parseApplies(JSONArray rows, boolean reset) throws JSONException {
        if (reset)
            applies = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject jsonObject = rows.getJSONObject(i);
            JSONObject user = jsonObject.getJSONObject("user");
            int userId = user.getInt("id");
            String nickName = user.getString("nickname");
            String avatar = user.getString("avatar");
            // The applicant's remark is kept as the row's content.
            String content = jsonObject.getString("apply_manager_remark");
            Circle chatFriend = new Circle();
            chatFriend.setUserName(nickName);
            chatFriend.setUserId(userId);
            chatFriend.setAvatar(avatar);
            chatFriend.setContent(content);
            // Every row's id holds the group id from the intent, not an id for the application
            // itself.
            chatFriend.setId(getIntent().getStringExtra("group_id"));
            applies.add(chatFriend);
        }
        bindAdapter();
    }

    private void bindAdapter() {
        // Page 1 builds a new adapter over applies; later pages hand the same grown list over and
        // notify the adapter.
        if (page == 1) {
            applyAdapter = new CircleApplyAdapter(this, applies, 2);
            applyAdapter.OnEditItemClickListener(new CircleApplyAdapter.OnHandleListener() {
                @Override
                public void onHandled() {
                    // Once the shared list is empty after a row is handled, the empty view is
                    // shown.
                    if (applies != null && applies.size() == 0)
                        loadingLayout.showNullInfo();
                    // RESULT_OK is set after every handled application so the screen that opened
                    // this one can tell that something changed.
                    setResult(RESULT_OK, getIntent());
                }
            });
            listView.setAdapter(applyAdapter);
        } else {
            applyAdapter.setData(applies);
            applyAdapter.notifyDataSetChanged();
        }

    }

    private void loadApplies(boolean showLoading, final boolean reset) {
        HttpRequest.getManagerApplies(this, showLoading, getIntent().getStringExtra("group_id"), page, new ResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
                handleResult(pluginResult, reset);
            }
        });

    }

    private void setupViews() {
        titleBar.setTitle_text("副圈主申请");
        listView.resetFooter();
        // Pull-to-refresh is off, which is why onRefresh is empty.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        loadingLayout.setOnRefreshListener(this);
        page = 1;
        // First load: page 1, spinner shown, list replaced.
        loadApplies(true, true);
    }

    @Override
    public void onReload() {
        // Retry from the failure screen with the spinner shown and the list replaced.
        loadApplies(true, true);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Advances before loading and appends without reset; handleResult rolls page back if the
        // request fails.
        page++;
        loadApplies(false, false);
    }
}
