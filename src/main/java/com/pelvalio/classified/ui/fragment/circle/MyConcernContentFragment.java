/*
 * Lists, page by page, the content returned by CircleApi.loadFollowedContent, showing each item's
 * group title, title and follow time. Loading follows the same pattern as the other list fragments
 * here: requestData with a page and an errorType, then handleResult and parseCircles. A tap opens
 * CircleDetailsActivity with request code 1 and remembers the row in selectedIndex, so
 * onActivityResult can drop that row. A long press asks for confirmation, calls
 * CircleApi.cancelFollow, and on OK writes "false" under a per-item key in SettingStore before
 * removing the row. Row positions include the list header, so each lookup subtracts one.
 */
package com.pelvalio.classified.ui.fragment.circle;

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
import com.pelvalio.classified.database.SettingStore;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.ui.activity.circle.CircleDetailsActivity;
import com.pelvalio.classified.ui.adapter.FollowedContentAdapter;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConcernContentFragment extends BaseLazyFragment implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {
    private XListView listView;
    private List<Circle> circles;
    /**
     * One-based page number. onLoadMore raises it before requesting, and a failed load-more lowers
     * it again.
     */
    private int page;

    /**
     * Set in createView. The long-press handler uses it to write the per-item follow key after a
     * successful cancel.
     */
    private SettingStore settings;
    private FollowedContentAdapter adapter;

    /**
     * Data index of the last tapped row (position minus the header), read back in onActivityResult
     * for request code 1.
     */
    private int selectedIndex;

    @Override
    protected void initData() {
    }

    @Override
    protected void onInvisible() {

    }

    private void requestData(boolean refresh, final boolean clear, final int errorType) {
        // Unlike the circle member lists, this request takes no group id; only the page and the
        // refresh flag are passed.
        CircleApi.loadFollowedContent(getActivity(), page, refresh, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                handleResult(result, clear, errorType);
            }
        });
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }


    private void handleResult(PluginResult result, boolean clear, final int errorType) {
        // Stops the pull and load-more indicators before any status branch runs.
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
                        // Rolls back the load-more increment. For example, a failed request for
                        // page 2 returns page to 1, and the next load-more asks for 2 again.
                        page--;
                        listView.showLoadFailed();
                }
                break;
            case Loading:
                loadingLayout.showLoading();
                break;
            case OK:
                loadingLayout.hideLoadingView();
                // Only the first load and pull refresh start a new list. Load-more appends to the
                // list already shown.
                if (clear) circles = new ArrayList<>();

                // parser
                try {
                    JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Rows");

                    // An empty page shows the empty view when the list is still empty; otherwise
                    // it turns off further loading. The return skips parsing.
                    if (jsonArray.length() == 0) {
                        if (circles.size() == 0) loadingLayout.showNullInfo();
                        else {
                            listView.setPullLoadEnable(false);
                            listView.setAutoLoadEnable(false);
                            listView.setFooterText("没有更多了");
                        }
                        return;
                    } else {
                        // A page of fewer than 20 rows is the last one. For example, 5 rows
                        // disables loading and shows the no-more footer, while 20 rows keeps it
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

    private void parseCircles(JSONArray jsonArray) {
        // One try covers the whole loop, so a row missing any of the read fields ends parsing
        // there. Rows added before it stay, and updateAdapter still runs once.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonCircle = jsonArray.getJSONObject(i);

                String circleId = jsonCircle.getString("id");
                // The shown title comes from the nested "group" object, and the item's own "title"
                // becomes the content.
                String circleTitle = jsonCircle.getJSONObject("group").getString("title");
                String circleContent = jsonCircle.getString("title");
                String visitTime = jsonCircle.getString("follow_time");

                Circle circle = new Circle();
                circle.setId(circleId);
                circle.setTitle(circleTitle);
                circle.setContent(circleContent);
                circle.setVisitTime(visitTime);

                circles.add(circle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateAdapter(circles);
    }

    /**
     * Page 1 creates an adapter bound to the list passed in, and its callback checks that same
     * list for emptiness. Later pages hand the list to the existing adapter and redraw.
     */
    private void updateAdapter(final List list) {
        if (page == 1) {
            adapter = new FollowedContentAdapter(getActivity(), list);
            adapter.setCallback(new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    if (list.size() == 0) loadingLayout.showNullInfo();
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void loadData() {
        page = 1;
        requestData(true, true, 0);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listview, container, false);

        // loadingLayout and rootView are inherited fields, not declared here.
        listView = (XListView) findView(rootView, R.id.listView);
        loadingLayout = (LoadingLayout) findView(rootView, R.id.loadingLayout);
        settings = SettingStore.getInstance(getActivity());
        bindListeners();

        return rootView;
    }

    private void bindListeners() {
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);

        loadingLayout.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // 列表带头部，数据下标需减 1
                    selectedIndex = position - 1;
                    // Starts the details screen with the item id and is_follow=true, using request
                    // code 1, which onActivityResult checks. Any exception here, such as the index
                    // -1 from tapping the header, is swallowed by the empty catch.
                    ActivityNavigator.startWithExtrasForResult(getActivity(), CircleDetailsActivity.class,
                            "detail_id", circles.get(position - 1).getId(),
                            "is_follow", true,
                            1);
                } catch (Exception e) {
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new ConfirmDialog(getActivity(), true, "确定要取消关注吗？", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The item is looked up again by position - 1 once the confirmation and
                        // the network call come back, not when the dialog opened.
                        CircleApi.cancelFollow(getActivity(), circles.get(position - 1).getId(), new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    ToastUtil.show(getActivity(), "已取消", 1500L);

                                    // Reads the id through position - 1 before the removal below.
                                    // After circles.remove, that index would point at the next
                                    // item.
                                    settings.put("question_follow" + circles.get(position - 1).getId(), "false");
                                    circles.remove(position - 1);
                                    adapter.notifyDataSetChanged();

                                    if (circles.size() == 0) loadingLayout.showNullInfo();
                                } else ToastUtil.show(getActivity(), "网络异常", 1500L);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data is ignored, whatever its request code.
        if (data == null) return;
        if (requestCode == 1) {
            // Removes the row recorded by the last tap, then redraws. The empty view replaces the
            // list when it was the last item.
            circles.remove(selectedIndex);
            adapter.notifyDataSetChanged();

            if (circles.size() == 0) loadingLayout.showNullInfo();
        }
    }

    /*=============
    *  REFRESH
    * ========*/
    @Override
    public void onRefresh() {//-- 第一次默认或者空页面刷新数据
        // A full reload from page 1, with errorType 0 so a failure shows the connect-fail page.
        loadData();
    }

    @Override
    public void onPullRefresh() {//-- 列表拉动刷新
        page = 1;
        // Waits 500 ms, then reloads page 1 with clear=true. errorType 1 means a failure only
        // toasts.
        new Handler().postDelayed(new Runnable() { //-- 假延迟一下子
            public void run() {
                requestData(false, true, 1);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page and appends its rows. errorType 2 rolls the page back if the
        // request fails.
        page++;
        requestData(false, false, 2);
    }
}
