/*
 * Lets the user pick one of their own listings, from either the passed list or the related list,
 * and hands it back to the activity that opened this screen. Tab clicks, the loading-layout retry,
 * pull-to-refresh and load-more all go through requestList, with the current page and a URL chosen
 * by showPassed. A successful response has its Rows array parsed into ClassifiedItem objects,
 * which are appended to the active tab's list that SaleAdapter shows. Tapping a row stores that
 * item as the "product" extra, sets RESULT_OK and finishes.
 */
package com.pelvalio.classified.ui.activity.publish;

import com.pelvalio.classified.config2.AppConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.ui.adapter.SaleAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择商品界面
 */
public class ChatProductActivity extends BaseActivity implements View.OnClickListener,
        LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {
    private RelativeLayout publishedTab, cognateTab;
    private XListView listView;
    private View relateLine, publishLine;
    private LoadingLayout loadingLayout;
    /**
     * 1-based page number sent with each request. First loads and refreshes reset it to 1,
     * load-more increments it, and a failed load-more steps it back.
     */
    private int page;
    /**
     * One list per tab. A successful clear-data request replaces the list for the active tab;
     * otherwise parsed rows are appended to it.
     */
    private List<ClassifiedItem> passedItems, relatedItems;
    private SaleAdapter adapter;
    /**
     * True while the passed tab is selected. It picks the URL and the target list, and it is
     * compared with the value captured at request time to drop stale responses.
     */
    private boolean showPassed;
    private String token;

    @Override
    public void initView() {
        activityName = "ChatProductActivity";
    }

    @Override
    public void initListeners() {
        // The layout is set here, so initViews must run after it because it looks up views in this
        // layout.
        setContentView(R.layout.activity_chat_published);
        initViews();
    }

    public void initViews() {
        publishedTab = (RelativeLayout) findView(R.id.published);
        cognateTab = (RelativeLayout) findView(R.id.cognate);
        listView = (XListView) findView(R.id.xlv_myPublish);
        relateLine = findView(R.id.relate_line);
        publishLine = findView(R.id.pub_line);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        // add Listeners
        publishedTab.setOnClickListener(this);
        cognateTab.setOnClickListener(this);
        // 设置listView : 分页
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        loadingLayout.setOnRefreshListener(this);
        // The token is read once; it is an empty string when none is stored.
        token = preferences.getString("token", "");
        // 默认显示已发布的信息
        showPassed = true;
        publishLine.setVisibility(View.VISIBLE);
        page = 1;
        loadFirstPage(AppConfig.baseUrl + "v2/userpublish/PassList?");
        initItemClick();
    }

    @Override
    public void onRefresh() {
        // Retry from the loading layout: reloads page 1 of the current tab with the full loading
        // view.
        page = 1;
        if (showPassed)
            loadFirstPage(AppConfig.baseUrl + "v2/userpublish/PassList?");
        else
            loadFirstPage(AppConfig.baseUrl + "v2/userpublish/relatelist?");
    }

    private void showLine(View lineShow, View lineHide) {
        lineShow.setVisibility(View.VISIBLE);
        lineHide.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.published:
                showPassed = true;
                // The selected tab becomes unclickable so tapping it again does not restart the
                // load, and the other tab is re-enabled.
                publishedTab.setClickable(false);
                cognateTab.setClickable(true);
                showLine(publishLine, relateLine);
                // Resetting the page makes the request fetch page 1, and makes setListData build a
                // fresh adapter for the new tab.
                page = 1;
                loadFirstPage(AppConfig.baseUrl + "v2/userpublish/PassList?");
                break;
            case R.id.cognate:
                showPassed = false;
                cognateTab.setClickable(false);
                publishedTab.setClickable(true);
                page = 1;
                showLine(relateLine, publishLine);
                loadFirstPage(AppConfig.baseUrl + "v2/userpublish/relatelist?");
                break;
            default:
                break;
        }
    }

    /**
     * A missing required key throws JSONException. That stops the loop, keeps the rows already
     * added, and skips setListData.
     */
    private void parseItems(JSONArray items, List<ClassifiedItem> itemList) {
        JSONObject jo;
        try {
            for (int i = 0; i < items.length(); i++) {
                jo = items.getJSONObject(i);
                String id = jo.getString("rid");
                String publishType = jo.getString("biztype");
                String title = jo.getString("title");
                double price = jo.getDouble("price");
                int dateInt = jo.getInt("add_time");
                int state = jo.getInt("state");
                String stateReason = jo.getString("state_reason");
                // A state reason equal to "正常" is blanked, so only other reasons end up in the
                // item's type.
                if (stateReason.equals("正常")) {
                    stateReason = "";
                }
                JSONObject cate = jo.getJSONObject("categories");
                // Category and subcategory titles are joined with "|", for example "A" and "B"
                // become "A|B".
                String location = cate.getString("category_title") + "|" + cate.getString("subcate_title");
                String imgURL = jo.getString("cover_image");
                String listVideoPath = null;
                // The voice object is optional; its img value is used as the video image only when
                // it is non-empty.
                if (!jo.isNull("voice")) {
                    JSONObject video = jo.getJSONObject("voice");
                    listVideoPath = video.optString("img");
                }
                ClassifiedItem item = new ClassifiedItem();
                item.setId(id);
                item.setImage(imgURL);
                item.setTitle(title);
                item.setDate(dateInt);
                item.setPrice(price);
                item.setType(stateReason);
                item.setLocation(location);
                item.setPublishType(publishType);
                item.setState(state);
                item.setListType("myPublish");
                itemList.add(item);
                if (!"".equals(listVideoPath) && listVideoPath != null) {
                    item.setVideoImg(listVideoPath);
                }
            }
            setListData(itemList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On later pages the adapter already wraps the same list that parseItems appended to, so
     * notifying is enough. Only clear-data requests replace that list, and they always run with
     * page 1.
     */
    private void setListData(List<ClassifiedItem> itemList) {
        // 第一页新建适配器，其余页追加数据
        if (page == 1) {
            adapter = new SaleAdapter(
                    this, itemList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null when the response is not JSON or has no "Rows"; the caller treats null like an
     * empty array.
     */
    private JSONArray parseRows(String response) {
        JSONObject jo;
        JSONArray items = null;
        try {
            jo = new JSONObject(response);
            // 获取返回json数据中的rows
            items = jo.getJSONArray("Rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void onPullRefresh() {
        // After a 500 ms delay, page 1 is refetched without the full loading view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showPassed) {
                    // 刷新
                    page = 1;
                    refreshList(AppConfig.baseUrl + "v2/userpublish/PassList?");
                } else {
                    // 刷新
                    page = 1;
                    refreshList(AppConfig.baseUrl + "v2/userpublish/relatelist?");
                }
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request so the next page is fetched.
        page += 1;
        if (showPassed)
            requestMore(AppConfig.baseUrl + "v2/userpublish/PassList?");
        else
            requestMore(AppConfig.baseUrl + "v2/userpublish/relatelist?");
    }

    // failOrder: 0 首次加载, 1 刷新, 2 加载更多
    private void requestList(final boolean showLoading, final boolean clearData, final int failOrder, String url) {
        // The tab active at request time. If the user switches tabs before the reply, an OK result
        // is ignored and a failed load-more leaves the new tab's page alone.
        final boolean passedTab = showPassed;
        CircleApi.getUserPublishList(this,
                page, token, new ResultCallback() {

                    @Override
                    public void onResult(PluginResult result) {
                        // 停止刷新和加载
                        listView.stopRefresh();
                        listView.stopLoadMore();

                        switch (result.getStatus()) {
                            case Loading:
                                loadingLayout.showLoading();
                                break;
                            case Error:
                                switch (failOrder) {
                                    case 0:
                                        loadingLayout.showConnectFail();
                                        break;
                                    case 1:
                                        ToastUtil.show(ChatProductActivity.this, "刷新失败", 1500L);
                                        break;
                                    case 2:
                                        // Example: a failed request for page 3 sets page back to
                                        // 2, so the next load-more asks for page 3 again.
                                        if (passedTab == showPassed)
                                            page -= 1;
                                        listView.showLoadMoreFail();
                                        break;
                                }
                                break;
                            case OK:
                                if (passedTab != showPassed)
                                    break;
                                // The list is replaced only once a successful reply arrives, so a
                                // failed refresh keeps the old items.
                                if (clearData) {
                                    if (showPassed)
                                        passedItems = new ArrayList<>();
                                    else
                                        relatedItems = new ArrayList<>();
                                }
                                // success result
                                JSONArray rows = ChatProductActivity.this.parseRows(String.valueOf(result.getMessage()));
                                // An empty first page shows the empty-info view; an empty later
                                // page only turns off load-more.
                                if (rows == null || rows.length() == 0) {
                                    if (clearData) {
                                        listView.setVisibility(View.GONE);
                                        // 加载数据成功，显示空信息界面
                                        loadingLayout.showNullInfo();
                                    } else {
                                        listView.setAutoLoadEnable(false);
                                        listView.setPullLoadEnable(false);
                                        listView.setFooterText("没有更多了");
                                    }
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    // 加载数据成功隐藏进度条
                                    loadingLayout.hideLoadingView();
                                    // More than 20 rows keeps load-more enabled. 20 or fewer is
                                    // treated as the last page, for example 15 rows shows the
                                    // no-more footer.
                                    if (rows.length() > 20) {
                                        listView.setAutoLoadEnable(true);
                                        listView.setPullLoadEnable(true);
                                        listView.resetFooter();
                                    } else {
                                        // 关闭上拉加载
                                        listView.setAutoLoadEnable(false);
                                        listView.setPullLoadEnable(false);
                                        // 没有更多了
                                        listView.setFooterText("没有更多了");
                                    }
                                    if (showPassed)
                                        parseItems(rows, passedItems);
                                    else
                                        parseItems(rows, relatedItems);
                                }
                                break;
                            case Finish:
                                loadingLayout.stopLoadingAnim();
                                break;

                            default:
                                break;
                        }
                    }
                }, url, showLoading);
    }

    /**
     * First load: shows the loading view, clears data, and reports failure in the loading layout.
     */
    private void loadFirstPage(String url) {
        requestList(true, true, 0, url);
    }

    /**
     * Pull refresh: clears data on success and shows a toast on failure.
     */
    private void refreshList(String url) {
        requestList(false, true, 1, url);
    }

    /**
     * Load more: appends rows and shows the footer failure state on error.
     */
    private void requestMore(String url) {
        requestList(false, false, 2, url);
    }

    public void initItemClick() {
        // The intent that started this activity is reused as the result data.
        final Intent intent = getIntent();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ClassifiedItem item = null;
                if (showPassed) {
                    // Positions are one ahead of list indices, so position 1 maps to item 0. A
                    // null or empty list leaves item null, and the tap does nothing.
                    if (passedItems != null && passedItems.size() != 0)
                        item = passedItems.get(position - 1);
                } else {
                    if (relatedItems != null && relatedItems.size() != 0)
                        item = relatedItems.get(position - 1);
                }
                if (item != null) {
                    intent.putExtra("product", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

        });
    }

}
