/*
 * Shows a paged, pull-to-refresh list of circles fetched through CircleApi.getCircleList, and
 * opens a circle's homepage when a row is tapped. The first load, the loading layout's retry,
 * pull-to-refresh and load-more all go through loadCircles, whose callback hands each result to
 * handleResult. handleResult stops the list's indicators, then either replaces or extends the
 * shared circles list and passes parsed rows on to showCircles. The page field is shared across
 * these calls: loaders set or bump it before a request, and showCircles reads it to choose between
 * a new adapter and updating the current one. onActivityResult edits the circle recorded in
 * clickedIndex.
 */
package com.pelvalio.classified.ui.fragment.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.ui.activity.circle.CircleHomepageActivity;
import com.pelvalio.classified.ui.adapter.CircleListAdapter;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJoinCircleFragment extends BaseLazyFragment implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {
    private CircleListAdapter adapter;
    private XListView listView;
    /**
     * One-based page number sent with each request. It is set to 1 before a full reload,
     * incremented before load-more, and decremented again if that load-more fails.
     */
    private int page;
    /**
     * Rows shown so far, also held by the adapter; replaced by a new list on each refresh result
     * and appended to on load-more.
     */
    private List<Circle> circles;
    /**
     * Index into circles of the last tapped row, kept so onActivityResult knows which circle the
     * returned homepage result refers to.
     */
    private int clickedIndex;

    @Override
    protected void onInvisible() {
    }

    /**
     * One callback serves every kind of request, so both the pull-to-refresh and the load-more
     * indicators are ended on each result.
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * isLoadVisible is passed through to the API, isRefresh decides whether an OK result starts a
     * new list, and errorCode selects how a failure is shown in handleResult.
     */
    private void loadCircles(final boolean isLoadVisible, final boolean isRefresh, final int errorCode) {
        CircleApi.getCircleList(getActivity(), false, null, isLoadVisible, page, 2,
                new ResultCallback() {
                    @Override
                    public void onResult(final PluginResult result) {
                       handleResult(result,isRefresh,errorCode);
                    }
                });
    }

    @Override
    public void onRefresh() {
       // Retry from the loading layout is a visible, replacing load whose failure shows the
       // connect-fail view; page is left unchanged.
       loadCircles(true,true,0);
    }
    /**
     * On OK, a page with 0 rows shows the empty view if nothing is listed yet and otherwise marks
     * the end of data. Fewer than 20 rows are appended and also mark the end. 20 or more keep
     * load-more on. For example, 45 circles arrive as 20, 20 and 5 rows, and the third page turns
     * load-more off.
     */
    private void handleResult(PluginResult result,boolean isRefresh,int errorCode){
        stopLoading();
        Status status = result.getStatus();
        switch (status) {
            case Loading:
                loadingLayout.showLoading();
                break;
            case OK:
                loadingLayout.hideLoadingView();
                if (isRefresh) {
                    // A refresh starts a new list so that rows from earlier pages are dropped;
                    // showCircles binds it to a new adapter because page is 1 on these paths.
                    circles = new ArrayList<Circle>();
                }
                try {
                    // If the body or its "Rows" array cannot be parsed, the failure is only
                    // logged, and the list and footer stay as they were.
                    JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                    if (jsonArray.length() == 0) {
                        if (circles.size() == 0) {
                            loadingLayout.showNullInfo();
                        } else {
                            listView.setPullLoadEnable(false);
                            listView.setAutoLoadEnable(false);
                            listView.setFooterText("没有更多了");
                        }
                    } else if (jsonArray.length() < 20) {
                        listView.setFooterText("没有更多了");
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                        cirlceParse(jsonArray);
                    } else {
                        // A full page may have more rows behind it, so the footer and load-more
                        // are switched back on, undoing an earlier end-of-data state after a
                        // refresh.
                        listView.resetFooter();
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                        cirlceParse(jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Error:
                // errorCode: 0 first load, 1 pull refresh, 2 load more
                switch (errorCode) {
                    case 0:
                        loadingLayout.showConnectFail();
                        break;
                    case 1:
                        ToastUtil.show(getActivity(), "刷新失败", 1500L);
                        break;
                    case 2:
                        // Rolls back the increment made by onLoadMore so that a retry asks for the
                        // same page. A failed request for page 3 leaves page at 2, and the next
                        // onLoadMore asks for 3 again.
                        page--;
                        listView.showLoadMoreError();
                        break;
                }
                break;
            case Finish:
                loadingLayout.stopLoadingAnim();
                break;
        }
    }

    /**
     * Each row needs id, title, cover_image and both stat counts. A row missing one throws and is
     * skipped on its own because the try sits inside the loop, so a page can add fewer circles
     * than it had rows.
     */
    private void cirlceParse(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                String group_id = object.getString("id");
                String title = object.getString("title");
                String cover_image = object.getString("cover_image");
                JSONObject statObject = object.getJSONObject("stat");
                int heat = statObject.getInt("uv_total");
                int usercount = statObject.getInt("join_user_count");
                Circle circle = new Circle();
                circle.setId(group_id);
                circle.setTitle(title);
                circle.setCoverImage(cover_image);
                circle.setHeat(heat);
                circle.setUserCount(usercount);
                circles.add(circle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showCircles(circles);
    }

    /**
     * On page 1 circles is a newly created list, so a new adapter is built over it; later pages
     * reuse the adapter and refresh it with the grown list.
     */
    private void showCircles(List<Circle> circles) {
        if (page == 1) {
            adapter = new CircleListAdapter(getActivity(), circles);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(circles);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void loadData() {
        page = 1;
        loadCircles(true,true,0);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        listView = (XListView) findView(rootView,R.id.listView);
        loadingLayout=(LoadingLayout)findView(rootView,R.id.loadingLayout);
        initListeners();
        return rootView;
    }

    private void initListeners() {
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        loadingLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 is the header row, so row n maps to circles.get(n - 1). The index
                    // is stored before the homepage is started with request code 1.
                    clickedIndex = position - 1;
                    ActivityNavigator.startActivityForResult(getActivity(), CircleHomepageActivity.class,"group_id",circles.get(position - 1).getId(), 1);
                } catch (IndexOutOfBoundsException e) {
                    // header or footer row clicked
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result intent nothing changes, even for RESULT_OK.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK removes the tapped circle; if it was the last one, the empty view is
                // shown.
                circles.remove(clickedIndex);
                adapter.notifyDataSetChanged();
                if (circles.size() == 0) {
                    loadingLayout.showNullInfo();
                }
            } else if (!data.getStringExtra("cover_image").equals(circles.get(clickedIndex).getCoverImage())) {
                // For any other result code, the cover image returned in the intent replaces the
                // stored one only when the two differ.
                circles.get(clickedIndex).setCoverImage(data.getStringExtra("cover_image"));
                adapter.setData(circles);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onPullRefresh() {
        page = 1;
        // Resets to page 1, then posts the replacing load 500 ms later on this thread's looper. A
        // failure shows a toast and keeps the current rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCircles(false,true,1);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting it and appends the results; errorCode 2 makes a
        // failure undo this increment.
        page++;
        loadCircles(false,false,2);
    }
}
