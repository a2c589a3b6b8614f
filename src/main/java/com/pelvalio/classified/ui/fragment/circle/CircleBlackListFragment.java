/*
 * Loads, page by page, the users returned by CircleApi.loadBlackList for the circle named in the
 * "group_id" argument. Each entry point calls requestData with the current page and an errorType:
 * loadData and onRefresh use 0, onPullRefresh uses 1 and onLoadMore uses 2. handleResult turns
 * each PluginResult status into loading-layout and footer changes, and parses the "Rows" of an OK
 * result into Circle entries. The page, circles and adapter fields are shared by all of these
 * callbacks. Page 1 builds a new adapter, while later pages push the grown list into the existing
 * one.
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

/**
 * 圈子黑名单用户
 */

public class CircleBlackListFragment extends BaseLazyFragment implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

    private XListView listView;
    /**
     * One-based page number. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int page;
    private List<Circle> circles;
    private CircleMemberAdapter adapter;

    @Override
    protected void initData() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void loadData() {
        // Resetting to 1 makes updateAdapter build a new adapter. Together with clear=true, it
        // starts the list empty.
        page = 1;
        // Only this first load passes refresh=true. errorType 0 makes a failure show the
        // connect-fail page instead of a toast.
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
        CircleApi.loadBlackList(getActivity(), refresh, getArguments().getString("group_id"), page, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                handleResult(result, clear, errorType);
            }
        });
    }


    private void handleResult(PluginResult result, boolean clear, final int errorType) {
        // Runs for every status, so the pull and load-more indicators stop before the status is
        // handled.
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
                        // Undoes the increment from onLoadMore. For example, if a request for page
                        // 3 fails, page goes back to 2, and the next load-more asks for page 3
                        // again.
                        page--;
                        listView.showLoadFailed();
                }
                break;
            case Loading:
                loadingLayout.showLoading();
                break;
            case OK:
                loadingLayout.hideLoadingView();
                // clear is true for the first load and for pull refresh. Load-more passes false,
                // so its rows are appended to the existing list.
                if (clear) circles = new ArrayList<>();

                // parser
                try {
                    JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Rows");

                    // An empty page shows the empty view only when nothing has been loaded at all.
                    // Otherwise it just turns off further loading, and the early return skips
                    // parsing.
                    if (jsonArray.length() == 0) {
                        if (circles.size() == 0) loadingLayout.showNullInfo();
                        else {
                            listView.setPullLoadEnable(false);
                            listView.setAutoLoadEnable(false);
                            listView.setFooterText("没有更多了");
                        }
                        return;
                    } else {
                        // 20 rows is treated as a full page. For example, 7 rows marks this as the
                        // last page and disables loading, while exactly 20 rows keeps load-more
                        // on.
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

    private void parseCircles(JSONArray jsonArray){
        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                // Each row's user sits under "lock_user". A missing id becomes 0 through optInt,
                // but a missing nickname or avatar throws, and the catch below skips only that
                // row.
                JSONObject jsonCircle = jsonArray.getJSONObject(i).getJSONObject("lock_user");

                int userId   = jsonCircle.optInt("id");
                String name  = jsonCircle.getString("nickname");
                String icon  = jsonCircle.getString("avatar");

                Circle circle = new Circle();
                circle.setUserId(userId);
                circle.setUserName(name);
                circle.setAvatar(icon);
                circle.setState(1);

                circles.add(circle);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called once per row inside the loop. On page 1 each call builds and sets a new
            // adapter over the same circles list.
            updateAdapter();
        }
    }


    private void updateAdapter() {
        if (page == 1) {
            // When the adapter reports back through this callback and circles has become empty,
            // the empty view is shown.
            adapter = new CircleMemberAdapter(getActivity(), circles, getArguments().getString("group_id"), new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    if (circles != null && circles.size() == 0) loadingLayout.showNullInfo();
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
     * The loading layout's retry goes to onRefresh. XListView pull and load-more gestures go to
     * onPullRefresh and onLoadMore.
     */
    private void bindListeners() {
        loadingLayout.setOnRefreshListener(this);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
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
        // Waits 500 ms before requesting. errorType 1 turns a failure into a toast and keeps the
        // current list on screen.
        new Handler().postDelayed(new Runnable() { //-- 假延迟一下子
            public void run() {
                requestData(false, true, 1);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. clear=false appends the new rows, and errorType 2
        // rolls the page back on failure.
        page++;
        requestData(false, false, 2);
    }
}
