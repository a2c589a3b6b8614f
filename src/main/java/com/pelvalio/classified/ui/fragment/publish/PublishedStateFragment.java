/*
 * Holds the list screen shared by the publish-state tabs. It loads the user's posts one page at a
 * time, parses the JSON rows into ClassifiedItem objects and switches between the loading, error,
 * empty and list views. Subclasses choose the endpoint and the list type, and every request goes
 * through requestList. Its callback passes handleResult two flags: whether to reset items and how
 * to report a failure. pageIndex is shared state: a pull refresh resets it to 1, load-more raises
 * it and a failed load-more lowers it again. showItems reads it to choose between a new adapter
 * and the existing one.
 */
package com.pelvalio.classified.ui.fragment.publish;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.ui.activity.info.JobWantedDetailsActivity;
import com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity;
import com.pelvalio.classified.ui.activity.info.WantedBuyDetailsActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.adapter.ItemAdapter;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已发布页面.
 */
public abstract class PublishedStateFragment extends BaseLazyFragment implements View.OnClickListener, ItemAdapter.OnEditItemClickListener, XListView.OnXListViewListener {

    /// 请求页数，当前选中项.
    protected int pageIndex, selectedIndex;
    // 列表项.
    protected List<ClassifiedItem> items;
    // 列表项目状态.
    protected String listType;
    // 网络加载视图变量.
    public RelativeLayout loadingView;
    /**
     * Row positions from this list are turned into indices of items by subtracting one.
     */
    protected XListView listView;
    protected ItemAdapter adapter;
    /**
     * Shown only while the auditing list has rows.
     */
    protected TextView auditingHint;
    /**
     * Has the id R.id.view, which PublishedFragment's handleClick checks for.
     */
    protected LinearLayout withdrawLayout;
    /**
     * Empty-state container; its swipe gesture calls refreshList.
     */
    protected SwipeRefreshLayout refreshLayout;
    public ImageView loadingIcon, resultIcon;
    public AnimationDrawable loadingAnimation;
    public TextView emptyText, failedText, nullRefreshText;
    public Button refreshButton;

    /**
     * Reloads page one and shows the connection-error view on failure; the retry button calls it.
     */
    public abstract void loadFirstPage();

    /**
     * Must run after rootView is inflated. The cast requires the drawable of iv_loading to be an
     * AnimationDrawable, and showLoading and hideLoading both depend on loadingAnimation.
     */
    public void initLoadingViews() {
        this.loadingIcon = (ImageView) findView(this.rootView, R.id.iv_loading);
        this.resultIcon = (ImageView) findView(this.rootView, R.id.iv_result);
        this.emptyText = (TextView) findView(this.rootView, R.id.tv_info_null);
        this.failedText = (TextView) findView(this.rootView, R.id.tv_failed);
        this.refreshButton = (Button) findView(this.rootView, R.id.bt_refresh);
        this.loadingView = (RelativeLayout) findView(this.rootView, R.id.loading_view);
        this.nullRefreshText = (TextView) findView(this.rootView, R.id.tv_null_refresh);
        this.refreshLayout = (SwipeRefreshLayout) findView(this.rootView, R.id.layout_null_info);
        this.loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
    }

    /**
     * Hides the result icon, the texts and the retry button so that only the spinner shows inside
     * loadingView.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        failedText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    /**
     * Leaves loadingView itself visible; showList or showEmptyView hides it later.
     */
    public void hideLoading() {

        loadingIcon.setVisibility(View.GONE);
        loadingAnimation.stop();
    }

    public void showList() {
        listView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void showConnectError() {
        loadingView.setVisibility(View.VISIBLE);
        failedText.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.connect_fail);
    }

    /**
     * The swipe listener is set again on each call and replaces the previous one.
     */
    public void showEmptyView() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setColorSchemeResources(R.color.theme);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
    }

    /**
     * Clears the error widgets before retrying, so a second failure shows them afresh.
     */
    public void bindRetryButton() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failedText.setVisibility(View.GONE);
                resultIcon.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                loadFirstPage();
            }
        });
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // Resets paging and the item list before enterState, so a subclass that does not set
        // pageIndex still starts at page one.
        this.pageIndex = 1;
        this.items = new ArrayList<>();
        this.enterState();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_published, container, false);
        initViews();
        return this.rootView;
    }

    private void initViews() {

        this.listView = (XListView) findView(this.rootView, R.id.lv_published);
        this.auditingHint = (TextView) findView(this.rootView, R.id.text_auditing);

        this.withdrawLayout = (LinearLayout) findView(this.rootView, R.id.view);

        this.listView.setPullRefreshEnable(true);
        this.listView.setXListViewListener(this);

        this.listView.setPullLoadEnable(true);

        this.withdrawLayout.setOnClickListener(this);

        initLoadingViews();
        bindRetryButton();
        bindItemClick();
        handleClick(this.rootView);
    }

    /**
     * cache is passed through to CircleApi, and clear resets items on success. errorType chooses
     * how a failure is shown: 0 shows the connect-error view, 1 shows a toast, and 2 marks the
     * load-more as failed and rolls pageIndex back. With an empty token no request is made and the
     * empty view appears.
     */
    public void requestList(String url, boolean cache, final boolean clear, final int errorType) {
        if (this.token.equals("")) {
            showEmptyView();
        } else {
            CircleApi.loadList(getActivity(), new ResultCallback() {
                @Override
                public void onResult(PluginResult pr) {
                    handleResult(pr, clear, errorType);
                }
            }, url, cache, this.pageIndex, "all");
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        preferences = MyApplication.getPreferences();
        preferencesEditor = preferences.edit();

        // The republish flag is only consumed while this tab is the published one, so other tabs
        // leave it for that tab to clear.
        boolean isReload = preferences.getBoolean("republish", false);
        if (isReload) {
            if (this.listType != null && this.listType.equals("published")) {
                this.pageIndex = 1;
                enterState();
                preferencesEditor.remove("republish");
                preferencesEditor.commit();
            }
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // refreshList runs after a 500 ms delay; pageIndex is already 1, so the result replaces
        // the list.
        final Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        }, 500L);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; handleResult lowers it again if the page fails, for example
        // from 3 back to 2.
        pageIndex++;
        loadNextPage();
    }

    public abstract void enterState();

    public abstract void refreshList();

    public abstract void loadNextPage();

    public abstract void loadAfterError();

    public void handleResult(PluginResult result, boolean clear, int errorType) {
        // Runs for every status, including Loading, so both the list's spinners and the empty
        // layout's spinner stop.
        stopRefreshAndLoad();
        switch (result.getStatus()) {
            case Loading:
                showLoading();
                break;
            case OK:
                // Happens before parsing, so even an empty reply leaves items empty and leads to
                // the empty view.
                if (clear) items = new ArrayList<>();
                String json = result.getMessage().toString();
                JSONArray rows = parseRows(json);

                // No rows marks the end. A first page shows the empty view, while later pages keep
                // their rows and show the end-of-list footer. Both cases turn off loading more.
                if (rows.length() == 0) {
                    auditingHint.setVisibility(View.GONE);
                    if (items.size() == 0) {
                        showEmptyView();
                    } else {
                        listView.setFooterText("没有更多了");
                    }
                    listView.setPullLoadEnable(false);
                    listView.setAutoLoadEnable(false);
                } else {
                    showList();
                    if (listType.equals("auditing"))
                        auditingHint.setVisibility(View.VISIBLE);
                    else
                        auditingHint.setVisibility(View.GONE);
                    // Pages hold up to 20 rows. A page of 15 rows marks the last page, while
                    // exactly 20 keeps load-more on. So a total that is a multiple of 20 needs one
                    // extra empty request to reach the end.
                    if (rows.length() < 20) {
                        listView.setFooterText("没有更多了");
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    } else {
                        listView.resetFooter();
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    }
                    parseItems(rows);
                }
                break;

            case Error:
                switch (errorType) {
                    case 0:
                        showConnectError();
                        break;
                    case 1:
                        ToastUtil.show(getActivity(), "刷新失败", 1500L);
                        break;
                    case 2:
                        // Reverses the increment from onLoadMore and never goes below 1.
                        if (pageIndex > 1) pageIndex--;
                        listView.onLoadMoreFailed();
                        break;
                }
                break;

            // Finish hides only the spinner; the views chosen for OK or Error stay as they are.
            case Finish:
                hideLoading();
                break;
        }
    }

    /**
     * Returns an empty array when the JSON is malformed or has no Rows array, and handleResult
     * treats that like an empty page.
     */
    public JSONArray parseRows(String json) {
        JSONArray rows = new JSONArray();
        try {
            JSONObject jObj = new JSONObject(json);
            rows = jObj.getJSONArray("Rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    public void showItems(List<ClassifiedItem> items) {
        // Page one gets a new adapter, and this fragment is registered again as its edit listener.
        // Later pages pass the whole, grown items list to the existing adapter.
        if (pageIndex == 1) {
            this.adapter = new ItemAdapter(getActivity(), items);
            this.adapter.OnEditItemClickListener(this);
            this.listView.setAdapter(adapter);
        } else {
            this.adapter.setData(items);
            this.adapter.notifyDataSetChanged();

        }
    }

    public void stopRefreshAndLoad() {
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        this.refreshLayout.setRefreshing(false);
    }

    public void bindItemClick() {
        // 已发布中点击每项信息.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (items.size() == 0) return;
                    // Positions are shifted down by one; position 0 gives index -1, and the catch
                    // below swallows the resulting exception.
                    ClassifiedItem item = items.get(position - 1);
                    if (item == null) return;

                    // Kept for removeSelectedItem, used when the opened screen returns a withdraw
                    // or delete result.
                    selectedIndex = position - 1;

                    // Publish types other than these four open nothing.
                    if (item.getPublishType().equals("sale")) openDetail(item, SupplyDetailsActivity.class);
                    if (item.getPublishType().equals("buy")) openDetail(item, WantedBuyDetailsActivity.class);
                    if (item.getPublishType().equals("recruit")) openDetail(item, RecruitmentDetailsActivity.class);
                    if (item.getPublishType().equals("jobwant")) openDetail(item, JobWantedDetailsActivity.class);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The request code tells which tab started the detail screen: 3 for published, 5 for refuse, 6
     * for relate, and 4 for any other type such as auditing.
     */
    private void openDetail(ClassifiedItem item, Class cls) {
        if (this.listType.equals("published"))
            ActivityNavigator.startForResult(this, cls, "detail_id", item.getId(), 3);
        else if (this.listType.equals("refuse"))
            ActivityNavigator.startForResult(this, cls, "detail_id", item.getId(), 5);
        else if (this.listType.equals("relate"))
            ActivityNavigator.startForResult(this, cls, "detail_id", item.getId(), 6);
        else
            ActivityNavigator.startForResult(this, cls, "detail_id", item.getId(), 4);
    }

    /**
     * Appends to items rather than replacing them; handleResult has already cleared the list when
     * a reset was requested.
     */
    public void parseItems(JSONArray rows) {
        List<String> ids = new ArrayList<>();
        try {
            String id, bizType, title, stateReason, imgUrl, type, videoImg;
            String  click;
            double price;
            int addTime;
            boolean isTop = false;
            for (int i = 0; i < rows.length(); i++) {
                // Fields read with get are required. A missing one throws, stops the loop and
                // leaves only the earlier rows added, yet showItems still runs.
                JSONObject jObj = rows.getJSONObject(i);
                id = jObj.getString("rid");
                if (this.listType.equals("refuse")) ids.add(id);
                bizType = jObj.getString("biztype");
                title = jObj.getString("title");
                price = jObj.getDouble("price");
                addTime = jObj.getInt("add_time");
                jObj.getInt("state");
                stateReason = jObj.optString("state_reason");
                click = jObj.optString("click" );
                JSONObject categories = jObj.getJSONObject("categories");
                type = categories.getString("category_title");
                imgUrl = jObj.getString("cover_image");
                videoImg = null;
                // When voice is absent or null, videoImg stays null and the item's video image is
                // left unset.
                if (!jObj.isNull("voice")) {
                    JSONObject jVoice = jObj.getJSONObject("voice");
                    videoImg = jVoice.optString("img");
                }
                // 置顶
                JSONObject sort = null;
                sort = jObj.optJSONObject("sort");
                // An item counts as top when it has a sort object whose top_sort is above 0; a
                // missing top_sort reads as 0.
                isTop = (sort != null) && sort.optInt("top_sort") > 0;
                ClassifiedItem item = new ClassifiedItem();
                item.setId(id);
                item.setImage(imgUrl);
                item.setTitle(title);
                item.setDate(addTime);
                item.setPrice(price);
                item.setPublishType(bizType);
                item.setListType(this.listType);
                item.setClick (click);
                item.setType(type);
                item.setStateReason(stateReason);
                if (!"".equals(videoImg) && videoImg != null) item.setVideoImg(videoImg);
                item.setTop(isTop);
                this.items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only this page's ids are stored, for example rows a and b give "a,b"; preferencesEditor
        // is assigned in onResume.
        if (listType.equals("refuse")) {
            preferencesEditor.putString("refuseIds", StringUtils.join(ids, ","));
            preferencesEditor.commit();
        }
        showItems(this.items);
    }

    @Override
    public void onEditItemClick(int flag) {
        String listType = this.listType;
        if (listType.equals("refuse")) {
            if (flag == 0) showEmptyView();
            bindItemClick();
        } else {
            if (flag == 0) {
                showEmptyView();
            } else {
                loadAfterError();
            }
        }
    }

    /**
     * Empty hook for subclasses; initViews also calls it once with the root view.
     */
    public void handleClick(View view) {

    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // getSerializableExtra first checks that the extra exists, because the string switch
            // would throw on null; other values only lead to the empty check.
            if (data.getSerializableExtra("isRefresh") != null) {
                switch (data.getStringExtra("isRefresh")) {
                    case "withdraw":
                        removeSelectedItem();
                        break;
                    case "delete":
                        removeSelectedItem();
                        break;
                }

                if (items.size() == 0) {
                    showEmptyView();
                }
            }
        }
    }

    private void removeSelectedItem() {
        // selectedIndex comes from the last row tap; an empty list returns at once.
        if (items.size() == 0) return;
        items.remove(selectedIndex);
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }
}
