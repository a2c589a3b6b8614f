/*
 * Shows a paged list of wallet balance changes fetched with CircleApi.getMoneyDetails, turning
 * each JSON row into a Wallet shown through WalletAdapter. initListeners inflates the layout,
 * binds the views and starts the first load. Pull-to-refresh resets pageIndex to 1 and load-more
 * increments it, and both go through loadDetails. Its type argument (0 first load, 1 refresh, 2
 * load more) picks how an error is shown. The callback shares the wallets list and pageIndex with
 * updateList, which builds a new adapter only for page 1.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.wallet.Wallet;
import com.pelvalio.classified.ui.adapter.WalletAdapter;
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
 * [资金明细界面]
 */
@SuppressLint("Registered")
public class MoneyDetailsActivity extends BaseActivity implements XListView.OnXListViewListener{
    private MainTitleBar titleBar;
    private XListView listView;
    private LoadingLayout loadingLayout;
    private WalletAdapter adapter;
    private List<Wallet> wallets;
    /**
     * 1-based page number sent with each request; onLoadMore raises it before the call and the
     * load-more error branch lowers it again, so a retry asks for the same page.
     */
    private int pageIndex;

    @Override
    public void initView() {
        activityName="MoneyDetailsActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_listview);
        findViews();
        initViews();
    }

    public void findViews() {
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        listView = (XListView) findView(R.id.listView);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
    }
    private void initViews() {
        titleBar.setTitleText("资金明细");
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        pageIndex=1;
        // The first load clears the list and shows the loading bar, and type 0 sends errors to the
        // full-screen error view, whose retry listener below repeats this same call.
        loadDetails(true,true,0);
        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetails(true,true,0);
            }
        });
    }

    /**
     * [加载资金明细列表]
     */
    private void loadDetails(final boolean isNeedClear, final boolean isNeedLoadingBar, final int type) {
        CircleApi.getMoneyDetails(this, isNeedLoadingBar, pageIndex, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // Both list indicators are stopped on every status, since either the pull header
                // or the load-more footer may be spinning depending on which gesture started the
                // request.
                listView.stopRefresh();
                listView.stopLoadMore();
                switch (result.getStatus()) {
                    case OK:
                        loadingLayout.showContent();
                        try {
                            // Only clearing loads replace the list; load-more appends to it.
                            // wallets stays null until a clearing load runs, so appending relies
                            // on an earlier page-1 load.
                            if (isNeedClear) {
                                wallets = new ArrayList<>();
                            }
                            JSONObject jsonObject=new JSONObject(result.getMessage().toString());
                            JSONArray detailArray = jsonObject.getJSONArray("Rows");
                            // An empty page means the empty view when nothing has been loaded at
                            // all; otherwise it marks the end of the list and switches loading
                            // off.
                            if (detailArray.length() == 0) {
                                if (wallets.size() == 0) {
                                    loadingLayout.showEmpty();
                                } else {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.setFooterText("沒有更多了");
                                }
                            } else {
                                loadingLayout.showContent();
                                // A page with fewer than 20 rows is taken as the last one. For
                                // example, with 35 records page 1 returns 20 and loading stays on,
                                // then page 2 returns 15 and the footer switches to its end text.
                                if (detailArray.length() < 20) {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.setFooterText("沒有更多了");
                                }else{
                                    listView.setAutoLoadEnable(true);
                                    listView.setPullLoadEnable(true);
                                    listView.resetFooter();
                                }
                                for (int i = 0; i < detailArray.length(); i++) {
                                    JSONObject object = detailArray.getJSONObject(i);
                                    String opt_type = object.optJSONObject("opt_type").optString("title");
                                    // change_money is in hundredths, so 1250 becomes 12.5 and is
                                    // shown as "+" plus the formatted amount. Negative amounts
                                    // keep their own minus sign, and zero gets no plus.
                                    double money = object.optDouble("change_money") / 100;
                                    String time = object.optString("add_time");
                                    Wallet wallet = new Wallet();
                                    wallet.setProduct(opt_type);
                                    if(money>0){
                                        wallet.setPrice("+" + StringUtils.formatMoney(money));
                                    }else{
                                        wallet.setPrice("" + StringUtils.formatMoney(money));
                                    }
                                    wallet.setTime(time);
                                    wallets.add(wallet);
                                }
                            }
                            updateList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Finish:
                        loadingLayout.hideLoading();
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Error:
                        // type tells which gesture made the call, so a failed first load, refresh
                        // or load-more each report the error in a different way.
                        switch (type) {
                            case 0:
                                loadingLayout.showError();
                                break;
                            case 1:
                                ToastUtil.show(MoneyDetailsActivity.this,"刷新失败",1500);
                                break;
                            case 2:
                                // Undoes the increment from onLoadMore so the next load-more asks
                                // for the failed page again.
                                pageIndex--;
                                listView.showLoadMoreError();
                                break;
                        }
                        break;
                }
            }
        });
    }

    private void updateList() {
        // Page 1 gets a fresh adapter bound to the new list, and later pages reuse the adapter and
        // only refresh it.
        if(pageIndex==1){
            adapter=new WalletAdapter(this,wallets);
            listView.setAdapter(adapter);
        }else{
            adapter.setData(wallets);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // The refresh waits 500 ms before running, and it passes false for the loading bar because
        // the pull header already shows progress.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                loadDetails(true, false, 1);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and loadDetails' error branch lowers it if the
        // request fails.
        pageIndex++;
        loadDetails(false, false, 2);
    }
}
