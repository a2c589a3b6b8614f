/*
 * Shows the user's withdrawn classified posts as a paged, pull-to-refresh list. initListeners
 * inflates the layout, finds the views and calls init, which makes initData request page 1.
 * requestData sends the current page and token through CircleApi.getWithdrawList, and the callback
 * hands the result to handleResult. On success, parseRows extracts the "Rows" array, parseItems
 * turns it into ClassifiedItem objects appended to items, and showList binds them to the adapter.
 * Tapping a row opens the matching detail screen; when that screen returns data, onActivityResult
 * removes the row at clickedPosition.
 */
package com.pelvalio.classified.ui.activity.publish;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.ui.activity.info.JobWantedDetailsActivity;
import com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity;
import com.pelvalio.classified.ui.activity.info.WantedBuyDetailsActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.adapter.ItemAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撤稿界面
 */
public class WithdrawActivity extends BaseActivity implements ItemAdapter.OnEditItemClickListener, LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

    private XListView listView;
    /**
     * Rows currently shown; replaced by a fresh list on refresh results, appended to on load-more,
     * and the same list is handed to the adapter.
     */
    private List<ClassifiedItem> items;
    /**
     * Page number sent with each request, starting at 1; onLoadMore increments it before
     * requesting and handleResult decrements it again if that load fails.
     */
    private int page;
    /**
     * Read from preferences in initData, with an empty string when nothing is stored.
     */
    private String token;
    private ItemAdapter adapter;
    private LoadingLayout loadingLayout;
    /**
     * Index into items (the clicked list position minus one); stays -1 until a row is clicked, and
     * onActivityResult removes the row at this index.
     */
    private int clickedPosition = -1;//检测是哪个item被点击

    @Override
    public void initView() {
        activityName = "WithdrawActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before findViews, since the views are looked up in it.
        setContentView(R.layout.activity_withdraw);
        findViews();
        // 初始化
        init();

    }

    /**
     * Called by the LoadingLayout (registered in init); restarts at page 1 through initData, so
     * the loading animation shows and a failure shows the error page.
     */
    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    public void findViews() {
        listView = (XListView) findView(R.id.instructionInfo_listView);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

    }

    private void init() {
        loadingLayout.setOnRefreshListener(this);
        // 初始数据
        initData();
        // 监听item事件
        setItemClickListener();
    }

    /**
     * Re-applies the list settings and listener on every call, then requests page 1 as a first
     * load: loading shown, items replaced, error mode 0.
     */
    private void initData() {
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        token = preferences.getString("token", "");
        page = 1;
        requestData(true, true, 0);

    }

    /**
     * errorMode tells how a failed request began: 0 first load, 1 pull-to-refresh, 2 load-more;
     * other values ignore the error.
     */
    public void handleResult(PluginResult result, boolean isRefresh, int errorMode) {
        // 停止刷新
        stopLoading();
        switch (result.getStatus()) {
            case Finish:
                // 停止loading动画
                loadingLayout.hideLoading();
                break;
            case Error:
                //数据请求错误后的处理流程
                switch (errorMode) {
                    case 0:
                        //页面第一次数据请求失败,直接进行错误页的显示
                        loadingLayout.showError();
                        break;
                    case 1:
                        //在当前页面向下刷新页面失败
                        ToastUtil.show(WithdrawActivity.this, "刷新失败", 1500L);
                        break;
                    case 2:
                        //在当前页面上拉加载更多失败
                        page--;
                        listView.showLoadMoreError();
                        break;

                }
                break;
            case OK:
                //数据请求成功后的处理流程
                if (isRefresh) {
                    // On a refresh the old rows are dropped; on load-more the existing list is
                    // kept and new rows are added to it.
                    items = new ArrayList<>();
                }
                //将请求成功后的数据转成JsonArray格式
                JSONArray array = parseRows(result.getMessage().toString());
                if (array.length() == 0) {//当请求数据为0时,进行下面的相关处理
                    // No rows on the first page shows the empty view; no rows on a later page
                    // means the previous page was the last, so load-more is switched off.
                    if (items.size() == 0) {
                        loadingLayout.showEmpty();
                    } else {
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                        listView.setFooterText("没有更多了");
                    }
                } else {
                    loadingLayout.showContent();
                    //当返回数据小于20条时, 不允许"下一页"
                    if (array.length() < 20) {
                        listView.setFooterText("没有更多了");
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    } else {
                        listView.resetLoadMore();//重置xlistview到正常状态
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    }
                    //将解析后的数据放进bean中
                    parseItems(array);
                }
                break;
            case Loading:
                //显示进度条
                loadingLayout.showLoading();
                break;
            default:
                break;
        }
    }

    /**
     * 利用jsonObject解析返回的数据
     */
    public JSONArray parseRows(String response) {
        // Returns an empty array when the reply is not an object with a "Rows" array.
        JSONArray array = new JSONArray();
        try {
            JSONObject json = new JSONObject(response);
            array = json.getJSONArray("Rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 将listData显示到listview界面上
     */

    public void showList(List<ClassifiedItem> listData) {
        // After a refresh page is 1, so a new adapter replaces the old one; later pages only push
        // the grown list into the existing adapter.
        if (page == 1) {//当是第一页的时候, 重新new itemadapter, > 1时, 进行数据的添加
            adapter = new ItemAdapter(WithdrawActivity.this, listData);
            // Registers this activity so onEditItemClick receives the adapter's edit callbacks.
            adapter.OnEditItemClickListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(listData);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 界面停止刷新
     */
    public void stopLoading() {
        // Stops both indicators whichever request finished, since only one flag is known here.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * 进行item的setOnItemClickListener
     */
    public void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Positions are shifted by one, so position 0 gives get(-1); the resulting
                    // exception, like a null publish type, is caught below and nothing opens.
                    if (items.size() != 0) {
                        ClassifiedItem item = items.get(position - 1);
                        if (item != null) {
                            clickedPosition = position - 1;
                            // publishType comes from the "biztype" field; each of the four values
                            // opens its detail screen with the row id under "detail_id" and
                            // request code 1, and any other value opens nothing.
                            if (item.getPublishType().equals("sale")) {
                                ActivityNavigator.startForResult(WithdrawActivity.this, SupplyDetailsActivity.class, "detail_id", item.getId(), 1);
                            }
                            if (item.getPublishType().equals("buy")) {
                                ActivityNavigator.startForResult(WithdrawActivity.this, WantedBuyDetailsActivity.class, "detail_id", item.getId(), 1);
                            }

                            if (item.getPublishType().equals("recruit")) {
                                ActivityNavigator.startForResult(WithdrawActivity.this, RecruitmentDetailsActivity.class, "detail_id", item.getId(), 1);
                            }
                            if (item.getPublishType().equals("jobwant")) {
                                ActivityNavigator.startForResult(WithdrawActivity.this, JobWantedDetailsActivity.class, "detail_id", item.getId(), 1);
                            }
                        }

                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 解析jsonArray并将数据显示到listview界面上
     */
    public void parseItems(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject itemsObject = jsonArray.getJSONObject(i);
                // Missing required fields throw, which skips only this row; the other rows are
                // still added and shown by showList.
                String id = itemsObject.getString("rid");
                String publishType = itemsObject.getString("biztype");
                String title = itemsObject.getString("title");

                double price = itemsObject.getDouble("price");
                int date = itemsObject.getInt("add_time");
                // "state" is read only so that a row without it throws and is skipped.
                itemsObject.getInt("state");
                // optString yields an empty string when "click" is absent, so the row is still
                // kept.
                String click = itemsObject.optString("click");
                JSONObject type = itemsObject.getJSONObject("categories");
                String typeName = type.getString("category_title");
                String image = itemsObject.getString("cover_image");
                JSONObject voiceObject = null;
                String video = null;
                // "voice" is optional; when it is absent or null the video image stays unset.
                if (!itemsObject.isNull("voice")) {
                    voiceObject = itemsObject.getJSONObject("voice");
                    video = voiceObject.optString("img");
                }
                ClassifiedItem item = new ClassifiedItem();
                item.setId(id);
                item.setImage(image);
                item.setTitle(title);
                item.setDate(date);
                item.setPrice(price);
                item.setPublishType(publishType);
                item.setListType("withdraw");
                item.setClick(click);
                item.setType(typeName);
                // The video image is set only when a non-empty "img" was found.
                if (!"".equals(video) && video != null) {
                    item.setVideoImg(video);
                }
                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when every row was skipped, so the list still refreshes with whatever items
        // holds.
        showList(items);
    }

    @Override
    public void onPullRefresh() {
        page = 1;
        // Waits 500 ms before asking for page 1 as a refresh; a failure only shows a toast and
        // keeps the current rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData(false, true, 1);
            }
        }, 500);
    }

    public void onEmpty() {
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and isRefresh false makes the result append to
        // items.
        page++;
        requestData(false, false, 2);
    }

    /**
     * 进行网络数据请求的方法
     *
     * @param showLoading 是否显示loading动画
     * @param isRefresh  是否是刷新
     * @param errorMode  错误模式
     */
    private void requestData(boolean showLoading, final boolean isRefresh, final int errorMode) {
        // showLoading, page and token go to the API; the callback forwards the result with the
        // captured isRefresh and errorMode to handleResult.
        CircleApi.getWithdrawList(WithdrawActivity.this, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                handleResult(result, isRefresh, errorMode);
            }
        }, showLoading, page, token);
    }

    @Override
    public void onEditItemClick(int status) {
        // Status 0 shows the empty view; either way result code 1 with the launching intent is set
        // so the caller sees that the list changed.
        if (status == 0) {
            loadingLayout.showEmpty();
        }
        setResult(1, getIntent());
    }

    @Override
    public void onServiceClick(String message) {
    }

    /**
     * 当前界面回传数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned intent counts as a change; the request code is not checked, and the
        // removed row is the one recorded at click time.
        if (data != null) {
            items.remove(clickedPosition);
            adapter.setData(items);
            adapter.notifyDataSetChanged();
            if (items.size() == 0) {
                loadingLayout.showEmpty();
            }
            // Passes the detail screen's data on to this activity's caller with result code 1.
            setResult(1, data);
        }
    }


}
