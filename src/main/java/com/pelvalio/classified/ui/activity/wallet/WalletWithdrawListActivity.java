/*
 * Shows the user's withdrawal records page by page in an XListView, with pull-to-refresh and
 * load-more. pageIndex is shared state: refresh paths reset it to 1, onLoadMore increments it
 * before requesting, and a failed load-more decrements it again. Each response either replaces or
 * extends the wallets list, and updateAdapter builds a new adapter for page 1 or pushes the grown
 * list to the existing one. A page with fewer than 20 rows turns load-more off, and tapping a row
 * opens its withdrawal schedule by order id.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.wallet.Wallet;
import com.pelvalio.classified.ui.adapter.WithdrawListAdapter;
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
 * 提现记录
 */
@SuppressLint("Registered")
public class WalletWithdrawListActivity extends BaseActivity
        implements XListView.OnXListViewListener {
    
    private MainTitleBar titleBar;
    private XListView listView;
    /**
     * Null until the first successful refresh response. Refreshes replace it with a new list, and
     * load-more responses append to it.
     */
    private List<Wallet> wallets;
    private WithdrawListAdapter adapter;
    private LoadingLayout loadingLayout;
    /**
     * One-based page number sent to getWithdrawList. updateAdapter also reads it to decide between
     * creating and updating the adapter.
     */
    private int pageIndex;
    
    @Override
    public void initActivityName() {
        activityName = "WalletWithdrawListActivity";
    }
    
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_listview);
        initViews();
        setupViews();
    }
    
    public void initViews() {
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        listView = (XListView) findView(R.id.listView);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
    }
    
    private void setupViews() {
        titleBar.setTitleText("提现记录");
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        pageIndex = 1;
        // The first load uses type 0, so a failure shows the full-screen error view, and that
        // view's refresh listener retries page 1.
        loadWithdrawList(true,true,0);
        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadWithdrawList(true,true,0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position is offset by one, so position 1 maps to wallets[0]. A position
                    // with no matching record, such as 0 giving get(-1), throws
                    // IndexOutOfBoundsException, which is caught and ignored.
                    ActivityNavigator.startWithExtra(WalletWithdrawListActivity.this, WithdrawScheduleActivity.class, "detail_id", wallets.get(position - 1).getOrderId());
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
    }
    
    /**
     * 请求提现记录
     * @param isRefresh 是否刷新
     * @param isShowProgress 是否显示加载框
     * @param type 刷新类型 0：全屏刷新  1：手动刷新  2：多加载更多
     */
	private void loadWithdrawList(final boolean isRefresh, boolean isShowProgress, final int type) {
        CircleApi.getWithdrawList(this, isShowProgress, pageIndex, new ResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
                // Both the refresh and load-more indicators are stopped on every status, since the
                // same callback serves both gestures.
                listView.stopRefresh();
                listView.stopLoadMore();
                switch (pluginResult.getStatus()) {
                    case OK:
                        loadingLayout.showContent();
                        try {
                            // A refresh starts a new list; a load-more keeps the existing one and
                            // appends to it.
                            if (isRefresh) {
                                wallets = new ArrayList<Wallet>();
                            }
                            JSONObject object = new JSONObject(pluginResult.getMessage().toString());
                            JSONArray rows = object.getJSONArray("Rows");
                            if (rows.length() == 0) {
                                // An empty page with no records at all shows the empty view. If
                                // earlier pages had data, it only marks the end of the list and
                                // disables further loading.
                                if (wallets.size() == 0) {
                                    loadingLayout.showEmpty();
                                } else {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.setFooterText("沒有更多了");
                                }
                            } else {
                                loadingLayout.showContent();
                                // A full page of 20 keeps load-more on. For example, a page of 13
                                // rows disables it and shows "no more" in the footer.
                                if (rows.length() < 20) {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.setFooterText("沒有更多了");
                                } else {
                                    listView.setAutoLoadEnable(true);
                                    listView.setPullLoadEnable(true);
                                    listView.resetFooter();
                                }
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject temp = rows.getJSONObject(i);
                                    String id = temp.optString("id");
                                    // The amount is divided by 100 before formatting; for example,
                                    // 1250 becomes 12.5.
                                    double moneyP = temp.optDouble("apply_money") / 100;
                                    String applyTime = temp.optString("apply_time");
                                    int state = temp.optInt("state");
                                    Wallet wallet = new Wallet();
                                    wallet.setState(state);
                                    wallet.setOrderId(id);
                                    wallet.setPrice(StringUtils.formatPrice(moneyP));
                                    wallet.setTime(applyTime);
                                    wallets.add(wallet);
                                }
                            }
                            // Runs even for an empty page, so the adapter still reflects the
                            // current list.
                            updateAdapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Error:
                        // The error handling depends on which request failed: 0 is the initial or
                        // full-screen load, 1 is a pull refresh and 2 is a load-more.
                        switch (type) {
                            case 0:
                                loadingLayout.showError();
                                break;
                            case 1:
                                ToastUtil.show(WalletWithdrawListActivity.this,"刷新失败",1500);
                                break;
                            case 2:
                                // Undoes the increment from onLoadMore. For example, if page 3
                                // fails, pageIndex returns to 2, so the next load-more requests
                                // page 3 again.
                                pageIndex--;
                                listView.showLoadMoreError();
                                break;
                        }
                        break;
                    case Finish:
                        loadingLayout.finishLoading();
                        break;
    				default:
    					break;
                }
            }
        });
    }
    
    private void updateAdapter() {
        // Page 1 gets a fresh adapter bound to the new list. Later pages hand the same, longer
        // list to the existing adapter and notify it.
        if (pageIndex == 1) {
            adapter = new WithdrawListAdapter(this, wallets);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(wallets);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // A pull refresh shows no progress dialog and uses type 1, so a failure only produces a
        // toast and the current list stays on screen.
        loadWithdrawList(true,false,1);
    }
    
    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent; the error branch for type 2 rolls it
        // back.
        pageIndex++;
        loadWithdrawList(false,false,2);
    }
}
