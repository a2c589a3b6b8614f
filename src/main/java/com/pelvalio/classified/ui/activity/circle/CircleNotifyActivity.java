/*
 * Lists applications to join a circle and pages through them with load-more. initList requests
 * page 1, and every response goes to handleResult, which handles the status, sets the footer from
 * the row count and passes the rows to parseApplicants. parseApplicants replaces or extends
 * applicants, then calls updateAdapter, which builds a new adapter on page 1 and refreshes the
 * existing one after that. Refresh resets to page 1; load-more steps forward, and steps back on
 * error.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.view.View;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.ui.adapter.ApplyManagerAdapter;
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
 * 申请成为圈子成员的列表
 */

public class CircleNotifyActivity extends BaseActivity implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

    private XListView listView;

    private MainTitleBar titleBar;

    private ApplyManagerAdapter adapter;

    /**
     * Null until the first page with rows is parsed; handleResult uses null to tell "nothing ever
     * loaded" apart from "no more rows".
     */
    private List<Circle> applicants;

    /**
     * One-based page, read when each request is made and by updateAdapter to choose between
     * rebuilding and refreshing.
     */
    private int pageIndex;

    private LoadingLayout loadingLayout;
    @Override
    public void initView() {
        activityName="CircleApplyManagerActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_circle_notify);
        findViews();
        initList();
    }

    public void findViews() {
        listView=(XListView)findView(R.id.listView);
        titleBar=(MainTitleBar)findView(R.id.title);
        loadingLayout=(LoadingLayout)findView(R.id.loadingLayout);
    }

    /**
     * trueOrFalse is passed on to parseApplicants. flag 0 marks a first-page load, whose error
     * shows the connect-fail view; any other flag is treated as load-more.
     */
    private void handleResult(PluginResult result,boolean trueOrFalse,int flag) {
        // Runs for every status, so the refresh indicator stops as soon as any callback arrives.
        listView.stopRefresh();
        switch (result.getStatus()) {
            case Loading:
                loadingLayout.showLoading();
                break;
            case Error:
                if (flag == 0)
                    loadingLayout.showConnectFail();
                else {
                    // Undoes the increment from onLoadMore so the failed page is requested again
                    // next time.
                    pageIndex--;
                    listView.stopLoadMore();
                }
                break;
            case OK:
                loadingLayout.hideLoadingView();
                try {
                    JSONObject object = new JSONObject(result.getMessage().toString());
                    JSONArray array = object.getJSONArray("Rows");
                    if (array.length() == 0){
                        // Null means no rows were ever parsed, so the list is hidden and the empty
                        // view is shown. Otherwise this is just the end of paging, shown in the
                        // footer.
                        if (applicants == null) {
                            listView.setVisibility(View.GONE);
                            loadingLayout.showNullInfo();
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                        }else {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.setFooterText("没有更多了");
                        }
                    }else{
                        listView.setVisibility(View.VISIBLE);
                        loadingLayout.hideLoadingView();
                        // parseApplicants throws on a missing field. Rows parsed before that stay
                        // in applicants, but its closing updateAdapter and the footer code below
                        // are both skipped.
                        parseApplicants(array, trueOrFalse);
                        // Fewer than 20 rows mark the last page; for example, 20 rows keep
                        // load-more on and 13 rows turn it off.
                        if (array.length() < 20){
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.setFooterText("没有更多了");
                        }else{
                            listView.setAutoLoadEnable(true);
                            listView.setPullLoadEnable(true);
                            listView.setLoadComplete();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Finish:
                loadingLayout.stopLoadingAnim();
                break;
        }
    }

    private void parseApplicants(JSONArray applicantArray, boolean trueOrFalse) throws JSONException {
        int userId;
        String userName;
        String avatar;
        String remark;

        // Only a first-page load starts a new list; load-more appends to the existing one.
        if (trueOrFalse)
            applicants = new ArrayList<>();

        for (int i = 0; i < applicantArray.length(); i++) {
            JSONObject data = applicantArray.getJSONObject(i);
            JSONObject user = data.getJSONObject("user");
            userId = user.getInt("id");
            userName = user.getString("nickname");
            avatar = user.getString("avatar");
            remark = data.getString("apply_join_remark");
            Circle circle = new Circle();
            circle.setUserName(userName);
            circle.setUserId(userId);
            circle.setAvatar(avatar);
            circle.setContent(remark);//申请理由
            // Each applicant is stamped with the circle id from the intent, not from the response.
            circle.setId(getIntent().getStringExtra("group_id"));//圈子Id
            applicants.add(circle);
        }
        updateAdapter();
    }

    private void updateAdapter() {
        // On page 1 a new adapter is built over applicants; later pages pass the grown list to the
        // existing adapter.
        if (pageIndex == 1) {
            adapter = new ApplyManagerAdapter(this, applicants, 1);
            adapter.OnEditItemClickListener(new ApplyManagerAdapter.OnApplyActionListener() {
                @Override
                public void onAction() {
                    // Shows the empty view when the list is non-null and empty at the moment the
                    // adapter reports an action.
                    if (applicants != null) {
                        if (applicants.size() == 0){
                            loadingLayout.showNullInfo();
                        }
                    }
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.updateData(applicants);
            adapter.notifyDataSetChanged();
        }
    }


    private void loadApplicants(final boolean showLoading,final boolean trueOrFalse,final int flag) {
        // pageIndex is read when the call is made, so callers set it first.
        CircleApi.getApplicants(this, showLoading, getIntent().getStringExtra("group_id"), pageIndex, new ResultCallback() {

            @Override
            public void onResult(PluginResult result) {
                handleResult(result,trueOrFalse,flag);
            }
        });
    }

    /**
     * Sets the title, turns pull-to-refresh off and load-more on, wires both listeners, then
     * requests page 1 with the loading view.
     */
    private void initList() {
        titleBar.setTitle_text("圈成员申请");
        listView.startRefresh();
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        loadingLayout.setOnRefreshListener(this);

        pageIndex = 1;
        loadApplicants(true,true,0);
    }

    @Override
    public void onRefresh() {
        // Reset before the call, because the request and updateAdapter both read pageIndex.
        pageIndex = 1;
        loadApplicants(true,true,0);
    }

    public void onRetry() {

    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; flag 1 makes an error undo it.
        pageIndex++;
        loadApplicants(false,false,1);
    }
}
