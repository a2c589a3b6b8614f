/*
 * Loads, page by page, the users returned by CircleApi.loadMutedList for the circle in the
 * "group_id" argument. First load, retry, pull refresh and load-more all go through requestData,
 * each with its own errorType. handleResult maps the returned statuses onto the loading layout and
 * the list footer, and turns the "Rows" array into Circle entries with state 2. Page 1 creates the
 * adapter and later pages refresh it. Whenever the adapter calls back, an optional
 * OnDataChangedListener set through setListener is told.
 */
package com.pelvalio.classified.ui.fragment.circle;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.ui.adapter.CircleMemberAdapter;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleNoTalkFragment extends BaseLazyFragment implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

    private XListView listView;
    /**
     * One-based page. onLoadMore raises it before requesting, and a failed load-more lowers it
     * again so the same page is asked for next time.
     */
    private int page;
    private List<Circle> circles;
    private CircleMemberAdapter adapter;
    /**
     * Optional; it stays null until setListener is called, and the adapter callback checks for
     * null before using it.
     */
    private OnDataChangedListener listener;

    @Override
    protected void initData() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void loadData() {
        // Page 1 with clear=true gives a fresh list and a new adapter. errorType 0 routes a
        // failure to the connect-fail page.
        page = 1;
        requestData(true, true, 0);
    }

    /*=========
    *
    *  STOP LOADING
    *
    * ================*/
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /*==========
    *
    *  REQUEST DATA
    *
    * =========*/
    private void requestData(boolean refresh, final boolean clear, final int errorType) {
        CircleApi.loadMutedList(getActivity(), refresh, getArguments().getString("group_id"), page, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                handleResult(result, clear, errorType);
            }
        });
    }


    private void handleResult(PluginResult result, boolean clear, final int errorType) {
        // Stops both list indicators before any status is looked at, including Loading and Finish.
        stopLoading();
        switch (result.getStatus()) {
            case Error:
                switch (errorType) {
                    case 0:
                        loadingLayout.showConnectFail();
                        break;
                    case 1:
                        ToastUtil.show(getActivity(), "刷新失败", 1500L);
                        break;
                    case 2:
                        // For example, if loading page 4 fails, page returns to 3, so the next
                        // onLoadMore retries page 4.
                        page--;
                        listView.showLoadFailed();
                }
                break;
            case Loading:
                loadingLayout.showLoading();
                break;
            case OK:
                loadingLayout.hideLoadingView();
                // Only the first load and pull refresh clear. Load-more keeps earlier rows and
                // adds the new ones after them.
                if (clear) circles = new ArrayList<>();

                // parser
                try {
                    JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Rows");

                    // With no rows, either the empty view appears (nothing loaded yet) or further
                    // loading is switched off. The return skips parseCircles.
                    if (jsonArray.length() == 0) {
                        if (circles.size() == 0) loadingLayout.showNullInfo();
                        else {
                            listView.setPullLoadEnable(false);
                            listView.setAutoLoadEnable(false);
                            listView.setFooterText("没有更多了");
                        }
                        return;
                    } else {
                        // Fewer than 20 rows ends paging. For example, 12 rows shows the no-more
                        // footer, while a full 20 re-enables pull and auto load.
                        if (jsonArray.length() < 20) {
                            listView.setFooterText("没有更多了");
                            listView.setPullLoadEnable(false);
                            listView.setAutoLoadEnable(false);
                        } else {
                            listView.resetFooter();
                            listView.setPullLoadEnable(true);
                            listView.setAutoLoadEnable(true);
                        }
                    }
                    parseCircles(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case Finish:
                loadingLayout.stopLoadingAnim();
                break;
        }
    }

    private void parseCircles(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                // Users here are nested under "user". optInt turns a missing id into 0, while a
                // missing nickname or avatar throws and drops only that row.
                JSONObject jsonCircle = jsonArray.getJSONObject(i).getJSONObject("user");

                int userId = jsonCircle.optInt("id");
                String name = jsonCircle.getString("nickname");
                String icon = jsonCircle.getString("avatar");

                Circle circle = new Circle();
                circle.setUserId(userId);
                circle.setUserName(name);
                circle.setAvatar(icon);
                circle.setState(2);

                circles.add(circle);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after each row, so on page 1 a new adapter is built and set for every parsed
            // row.
            updateAdapter();
        }
    }


    private void updateAdapter() {
        if (page == 1) {
            adapter = new CircleMemberAdapter(getActivity(), circles, getArguments().getString("group_id"), new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    // This callback is the adapter reporting back. It shows the empty view once
                    // circles is empty and then tells the outer listener.
                    if (circles != null && circles.size() == 0) loadingLayout.showNullInfo();
                    if (listener != null) listener.onDataChanged();
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.setData(circles);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        initViews();
        bindListeners();
        return rootView;
    }


    private void initViews() {
        listView = (XListView) findView(rootView, R.id.listView);
        loadingLayout = (LoadingLayout) findView(rootView, R.id.loadingLayout);
    }

    /**
     * Pull and load-more gestures reach onPullRefresh and onLoadMore, and the loading layout's
     * retry reaches onRefresh.
     */
    private void bindListeners() {
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        loadingLayout.setOnRefreshListener(this);
    }

    /*=============
    *  REFRESH
    * ========*/
    @Override
    public void onRefresh() {//-- 第一次默认或者空页面刷新数据
        loadData();
    }

    @Override
    public void onPullRefresh() {//-- 列表拉动刷新
        page = 1;
        // Requests after a 500 ms delay. errorType 1 keeps the shown list and only toasts on
        // failure.
        new Handler().postDelayed(new Runnable() { //-- 假延迟一下子
            public void run() {
                requestData(false, true, 1);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page first, then appends without clearing. errorType 2 rolls the page
        // back on error.
        page++;
        requestData(false, false, 2);
    }

    /**
     * Replaces any earlier listener. Pass null to stop notifications.
     */
    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDataChangedListener {
        void onDataChanged();

    }
}
