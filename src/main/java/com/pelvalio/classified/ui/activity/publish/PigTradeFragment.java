/*
 * Shows one user's pig-trade posts for one review state, chosen by the "pig_trade" argument (0, 1
 * or 2 picks the passed, waiting or rejected list URL). Every load goes through requestList, which
 * calls CircleApi.loadList with the current url, cache flag and page; the callback passes each
 * status to handleResult. The mode argument tells handleResult how to report failure: 0 initial
 * load, 1 refresh, 2 load more. page is shared by all loads, items collects the rows of every page
 * loaded so far, and clickedPosition records the row that opened a detail screen so removeItem can
 * drop it on return.
 */
package com.pelvalio.classified.ui.activity.publish;

import com.pelvalio.classified.config2.AppConfig;
import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.ui.activity.info.PigTradeDetailsActivity;
import com.pelvalio.classified.ui.activity.wallet.ServiceListActivity;
import com.pelvalio.classified.ui.adapter.ClassifiedItemAdapter2;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PigTradeFragment extends BaseLazyFragment implements XListView.OnXListViewListener {

    private XListView listView;
    private List<ClassifiedItem> items;
    private ClassifiedItemAdapter2 adapter;
    private SwipeRefreshLayout refreshLayout;
    private AnimationDrawable loadingAnim;
    private ImageView loadingIcon, resultIcon;
    private TextView emptyText, failedText;
    private Button refreshButton;
    private RelativeLayout loadingView;
    private String url;

    /**
     * One-based page sent with each request; onLoadMore advances it and a load-more error steps it
     * back.
     */
    private int page;
    /**
     * Index into items, not into the list view rows.
     */
    private int clickedPosition;

    public void findViews() {
        loadingIcon = (ImageView) findView(rootView, R.id.iv_loading);
        resultIcon = (ImageView) findView(rootView, R.id.iv_result);
        emptyText = (TextView) findView(rootView, R.id.tv_info_null);
        failedText = (TextView) findView(rootView, R.id.tv_failed);
        refreshButton = (Button) findView(rootView, R.id.bt_refresh);
        loadingView = (RelativeLayout) findView(rootView, R.id.loading_view);
        refreshLayout = (SwipeRefreshLayout) findView(rootView, R.id.layout_null_info);

        // The iv_loading image must hold an AnimationDrawable, or this cast fails.
        loadingAnim = (AnimationDrawable) loadingIcon.getDrawable();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        failedText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.VISIBLE);
        loadingAnim.start();
    }

    /**
     * Leaves loadingView itself visible; showList or showEmpty hides it afterwards.
     */
    public void hideLoading() {
        loadingIcon.setVisibility(View.GONE);
        loadingAnim.stop();
    }

    public void showList() {
        listView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadError() {
        // Reuses the loading panel for the failure state: fail icon, text and retry button are
        // shown inside it.
        loadingView.setVisibility(View.VISIBLE);
        failedText.setVisibility(View.VISIBLE);
        resultIcon.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.connect_fail);
    }

    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setColorSchemeResources(R.color.theme);
        // Set again on every call; pulling the empty view reloads page 1 with no cache and reports
        // failure as a toast (mode 1).
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestList(false, true, 1);
            }
        });
    }

    public void setRetryListener() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failedText.setVisibility(View.GONE);
                resultIcon.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                // Retries as an initial load, so another failure shows this same error panel
                // again.
                loadFirstPage();
            }
        });
    }

    public void loadFirstPage() {
        page = 1;
        requestList(true, true, 0);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Requires an arguments bundle; only values 0 to 2 assign url here.
     */
    @Override
    protected void loadData() {
        switch (getArguments().getInt("pig_trade")) {
            case 0:
                url = AppConfig.baseUrl + "v2/userpublish/PassList?";
                break;
            case 1:
                url = AppConfig.baseUrl + "v2/userpublish/WaitList?";
                break;
            case 2:
                url = AppConfig.baseUrl + "v2/userpublish/FinishRejectedList?";
                break;
        }
        page = 1;
        // Initial load: cache allowed, list reset, and failure shown as the full error panel.
        requestList(true, true, 0);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up once here; every later show/hide method assumes they exist.
        rootView = inflater.inflate(R.layout.fragment_published, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        listView = (XListView) findView(rootView, R.id.lv_published);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);

        findViews();
        setRetryListener();
        setItemClickListener();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // page is reset at once, but the request runs 500 ms later on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                requestList(false, true, 1);
            }
        }, 500L);
    }

    @Override
    public void onLoadMore() {
        // If this request fails, handleResult decrements page so the next attempt asks for the
        // same page again.
        page++;
        requestList(false, false, 2);
    }

    private void requestList(final boolean cache, final boolean reset, final int mode) {
        CircleApi.loadList(getActivity(), new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                handleResult(result, reset, mode);
            }
        }, url, cache , page ,"pigtrade");

    }

    public void handleResult(final PluginResult result, final boolean reset, int mode) {
        // Runs on every status, including Loading, so neither the list header, footer nor swipe
        // spinner stays active whatever started the request.
        stopRefreshing();
        switch (result.getStatus()) {
            case Finish:
                hideLoading();
                break;
            case Loading:
                showLoading();
                break;
            case OK:
                // Only a reset starts a new list; load-more responses append to the existing one.
                if (reset) {
                    items = new ArrayList<>();
                }
                JSONArray rows = parseRows(result.getMessage().toString());

                // An empty page shows the empty view if nothing was loaded before, otherwise keeps
                // the list and only shows the end-of-list footer; loading more is switched off
                // either way.
                if (rows.length() == 0) {
                    if (items.size() == 0) {
                        showEmpty();
                    } else {
                        listView.setFooterText("没有更多了");
                    }
                    listView.setPullLoadEnable(false);
                    listView.setAutoLoadEnable(false);
                    break;
                }
                showList();
                // A page shorter than 20 rows is taken as the last one. For example, with 45
                // posts, pages 1 and 2 return 20 rows and keep loading on, and page 3 returns 5
                // rows and turns it off.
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
                break;
            case Error:

                switch (mode) {
                    case 0:
                        showLoadError();
                        break;
                    case 1:
                        ToastUtil.show(getActivity(), "刷新失败", 1500);
                        break;
                    case 2:
                        // Undoes the increment made in onLoadMore.
                        page--;
                        listView.showLoadMoreError();
                        break;
                }
                break;
        }
    }

    /**
     * Malformed JSON or a missing "Rows" key yields an empty array, which handleResult treats as
     * an empty page.
     */
    public JSONArray parseRows(String resultStr) {
        JSONArray rows = new JSONArray();
        try {
            JSONObject json = new JSONObject(resultStr);
            rows = json.getJSONArray("Rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    public void parseItems(JSONArray rows) {
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String id = row.optString("id");
                String title = row.optString("title");
                // Missing fields fall back to optDouble's NaN, optInt's 0 and optString's empty
                // string.
                double price = row.optDouble("price");
                int date = row.optInt("add_time");
                String imgUrl = row.optString("cover_image");
                String videoImg = null;
                // voice is read only when present and not JSON null; its img is stored only when
                // non-empty.
                if (!row.isNull("voice")) {
                    videoImg = row.getJSONObject("voice").optString("img");
                }

                // getJSONObject throws if "sort" or "pigtrade" is missing; the catch below then
                // stops the loop, so only rows before that one are added, and bindAdapter still
                // runs.
                int isTop = row.getJSONObject("sort").optInt("top_sort");
                String unit = row.optString("price_unit");
                int state = row.optInt("state");
                String reason = row.optString("state_reason");


                JSONObject pigTradeObject = row.getJSONObject("pigtrade");
                String pigTradeType = pigTradeObject.optString("subtype");
                JSONObject posterTypeObject = pigTradeObject.optJSONObject("poster_type");
                // A missing poster_type object gives an empty poster title instead of an
                // exception.
                String pigTradePoster = posterTypeObject != null ? posterTypeObject.optString("title") : "";




                ClassifiedItem item = new ClassifiedItem();
                item.setTitle(title);
                item.setDate(date);
                item.setLocation("");

                item.setType(pigTradeType);
                item.setImage(imgUrl);
                item.setPrice(price);
                item.setId(id);
                item.setPoster(pigTradePoster);

                item.setUnit(unit);
                if (!"".equals(videoImg) && videoImg != null) {
                    item.setVideoImg(videoImg);
                }
                // Any positive top_sort marks the post as pinned; zero or a missing value does
                // not.
                if (isTop > 0) {
                    item.setTop(true);
                } else {
                    item.setTop(false);
                }
                item.setState(state);
                item.setReason(reason);

                item.setListType("published");
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bindAdapter();
    }

    private void bindAdapter() {
        // Page 1, whether from a first load, refresh or reload, gets a new adapter and listener;
        // later pages reuse the adapter and only refresh its data.
        if (page == 1) {
            adapter = new ClassifiedItemAdapter2(getActivity(), items);
            listView.setAdapter(adapter);
            adapter.OnEditItemClickListener(new ClassifiedItemAdapter2.OnItemActionListener() {
                @Override
                public void onListEmpty() {
                    showEmpty();
                }

                @Override
                public void onItemClick(int position) {
                    // Adapter callbacks give the position inside items directly, so no header
                    // offset is subtracted here, unlike the list-view click listener.
                    clickedPosition = position;
                    ActivityNavigator.startForResult(PigTradeFragment.this, PigTradeDetailsActivity.class, "detail_id", items.get(position).getId(), 0);
                }

                @Override
                public void onReload() {
                    page = 1;
                    requestList(true, true, 0);
                }

                @Override
                public void onServiceClick(String id) {
                    // The detail screen receives this JSON as a string: the post id and the type
                    // "pigtrade".
                    JSONObject requestObj = new JSONObject();
                    try {
                        requestObj.put("id", id);
                        requestObj.put("type", "pigtrade");
                        ActivityNavigator.startForResult(PigTradeFragment.this, ServiceListActivity.class, "subcate", 12, "bizInfo", requestObj.toString(), 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        refreshLayout.setRefreshing(false);
    }

    public void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A header click gives -1 and a footer click an index past the end; the exception
                // from items.get is caught, so those clicks do nothing.
                try {
                    // the list's first row is the pull-to-refresh header
                    clickedPosition = position - 1;
                    ActivityNavigator.startForResult(PigTradeFragment.this, PigTradeDetailsActivity.class, "detail_id", items.get(clickedPosition).getId(), 0);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // RESULT_OK with "delete" or "withdraw" drops the clicked row locally without a
            // request; result code 1001 reloads page 1 as an initial load.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    switch (data.getStringExtra("isRefresh")) {
                        case "delete":
                        case "withdraw":
                            removeItem();
                            break;
                    }
                    break;
                case 1001:
                    page = 1;
                    requestList(true, true, 0);
                    break;
            }
        }
    }

    /**
     * Removes the row recorded in clickedPosition; an empty list returns early, and removing the
     * last row switches to the empty view.
     */
    private void removeItem() {
        if (items.size() == 0) {
            return;
        }
        items.remove(clickedPosition);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        if (items.size() == 0) {
            showEmpty();
        }
    }
}
