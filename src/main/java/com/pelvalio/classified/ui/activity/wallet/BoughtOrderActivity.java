/*
 * Lists the user's orders in a paged XListView with pull-to-refresh. pageIndex is shared state:
 * setupListeners and onRefresh reset it to 1, onLoadMore increments it, and loadOrders sends it to
 * CircleApi.getBoughtOrders. A failed load-more rolls it back. Parsed rows collect in orders, and
 * refreshOrderList either builds a new adapter for page 1 or hands the grown list to the existing
 * one. Tapping an order in state 0 or 1 fetches pay info before opening PayOrderActivity; orders
 * in any other state open it directly.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.os.Handler;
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
import com.pelvalio.classified.ui.adapter.BoughtOrderAdapter;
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
 * 全部订单列表
 */
@SuppressLint("Registered")
public class BoughtOrderActivity extends BaseActivity implements XListView.OnXListViewListener {

    /**
     * Starts at 1. It is decremented when a load-more fails, so the next attempt asks for the same
     * page again.
     */
    private int pageIndex;  //分页页码
    private BoughtOrderAdapter orderAdapter;
    private MainTitleBar titleBar;
    private XListView initContent;
    private LoadingLayout loadingLayout;
    /**
     * Null until the first refreshing load. A refresh replaces the list, and load-more appends to
     * it.
     */
    private List<Wallet> orders;

    @Override
    public void initView() {
        activityName = "BoughtOrderActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_listview);
        bindViews();
        setupListeners();
    }

    public void bindViews() {
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        initContent = (XListView)findView(R.id.listView);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        // The retry reloads with isFirst and isRefresh true, starting again from page 1.
        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadOrders(true, true);
            }
        });
    }

    /**
     * 加载订单列表
     * @param isFirst 是否第一次加载
     * @param isRefresh 是否重新获取数据或只是新增新的订单记录
     */
    private void loadOrders(boolean isFirst, final boolean isRefresh){
        CircleApi.getBoughtOrders(this, isFirst, pageIndex, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {

                // Both indicators are stopped for every status, so the pull and load-more spinners
                // never stay visible after any outcome.
                initContent.stopRefresh();
                initContent.stopLoadMore();

                switch (result.getStatus()){
                    case OK:
                        loadingLayout.hideLoadingView();
                        try {
                            if(isRefresh){
                                // A refresh starts a new list, so page 1 replaces the old rows; a
                                // load-more keeps the list and appends the next page.
                                orders = new ArrayList<>();
                            }
                            JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                            JSONArray itemsArray = jsonObject.getJSONArray("Rows");
                            if (itemsArray.length() == 0) {//无数据
                                // An empty page shows the empty-state view only when nothing has
                                // been loaded at all. Otherwise it only switches off further
                                // paging.
                                if (orders.size() == 0) {
                                    loadingLayout.showNullInfo();
                                } else {
                                    initContent.setAutoLoadEnable(false);
                                    initContent.setPullLoadEnable(false);
                                    initContent.setFooterText("沒有更多了");
                                }
                            }else {
                                loadingLayout.hideLoadingView();
                                // Pages hold up to 20 rows, so a short page is treated as the last
                                // one. For example, 13 rows disables auto-load and pull-load,
                                // while 20 rows keeps them on and resets the footer.
                                if (itemsArray.length() < 20) {
                                    initContent.setAutoLoadEnable(false);
                                    initContent.setPullLoadEnable(false);
                                    initContent.setFooterText("沒有更多了");
                                } else {
                                    initContent.setAutoLoadEnable(true);
                                    initContent.setPullLoadEnable(true);
                                    initContent.resetFooter();
                                }
                                for (int i = 0; i < itemsArray.length(); i++) {
                                    JSONObject item = itemsArray.getJSONObject(i);
                                    String orderId = item.optString("id");
                                    // getJSONObject throws when "categories" is missing. The catch
                                    // then skips the rest of the page and also the
                                    // refreshOrderList call.
                                    int serviceId = item.getJSONObject("categories").optInt("subcate");
                                    String product = item.optString("title");
                                    String productId = item.optString("product_id");
                                    // The amount payable is stored in cents, so 2500 becomes 25.0
                                    // before formatting.
                                    double price = item.optDouble("payable_money") / 100;
                                    String timeOfPay = item.optString("time_payment");
                                    String timeOfStart = item.optString("time_start");
                                    String timeOfExpire = item.optString("time_expire");
                                    int state = item.optInt("state");
                                    Wallet wallet = new Wallet();
                                    wallet.setOrderId(orderId);
                                    wallet.setProduct(product);
                                    wallet.setProductId(productId);
                                    wallet.setPrice(StringUtils.formatPrice(price));
                                    // State 1 shows the expiry time. Other states show the payment
                                    // time, or the start time when the payment time is the string
                                    // "0".
                                    if (state == 1)
                                        wallet.setTime(timeOfExpire);
                                    else {
                                        if (timeOfPay.equals("0")) {
                                            wallet.setTime(timeOfStart);
                                        } else {
                                            wallet.setTime(timeOfPay);
                                        }
                                    }
                                    wallet.setState(state);
                                    wallet.setServiceId(serviceId);
                                    orders.add(wallet);
                                }
                            }
                            // Runs for every parsed OK response, even an empty page. On page 1
                            // with no rows, this attaches an adapter over an empty list.
                            refreshOrderList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Error:
                        // Only load-more failures roll back the page number, because refreshes
                        // already reset it to 1.
                        if (!isRefresh) {
                            pageIndex--;
                        }
                        loadingLayout.showConnectFail();
                        break;
                }
            }
        });
    }

    /**
     * 重新加载ListView的列表
     */
    private void refreshOrderList() {

        // Page 1 gets a new adapter and delete listener. Later pages reuse the existing adapter,
        // which therefore must have been created by an earlier page-1 load.
        if(pageIndex == 1) {
            orderAdapter = new BoughtOrderAdapter(this, orders);
            initContent.setAdapter(orderAdapter);
            orderAdapter.setOnDeleteListener(new BoughtOrderAdapter.OnDeleteListener() {
                @Override
                public void onDelete() {
                    // After the adapter reports a deletion, the empty view or the end-of-list
                    // footer is shown based on the remaining count.
                    if(orders.size() == 0){
                        loadingLayout.showNullInfo();
                    }
                    if (orders.size() < 20) {
                        initContent.setFooterText("没有更多了");
                    }
                }
            });
        }else {
            orderAdapter.setData(orders);
            orderAdapter.notifyDataSetChanged();
        }
    }


    private void setupListeners() {
        titleBar.setTitle_text("全部订单");
        // Registering this activity as the XListView listener routes pull gestures to onRefresh
        // and onLoadMore below.
        initContent.setPullRefreshEnable(true);
        initContent.setAutoLoadEnable(true);
        initContent.setPullLoadEnable(true);
        initContent.setXListViewListener(this);

        // The initial load is the only one sent with isFirst true, apart from the loading layout
        // retry.
        pageIndex = 1;
        loadOrders(true, true);

        initContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The offset of one skips the list's header row. Any exception here, such as
                    // an index past the end of orders, is caught and printed, so the tap does
                    // nothing.
                    final Wallet order = orders.get(position - 1);
                    // Orders in these two states need fresh pay info attached before the payment
                    // screen opens.
                    if (order.getState() == 1 || order.getState() == 0) {
                        CircleApi.getPayInfo(BoughtOrderActivity.this, true, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                switch (result.getStatus()) {
                                    case OK:
                                        order.setResult(result.getMessage().toString());
                                        // Unlike the VIP purchase, this is not started for a
                                        // result, so nothing here reacts when PayOrderActivity
                                        // closes.
                                        ActivityNavigator.startWithExtra(BoughtOrderActivity.this, PayOrderActivity.class, "wallet_data", order);
                                        break;
                                    case Finish:
                                        dialogManager.dismiss();
                                        break;
                                    case Loading:
                                        dialogManager.showLoadingDialog(BoughtOrderActivity.this);
                                        break;
                                    case Error:
                                        ToastUtil.show(BoughtOrderActivity.this, "网络异常", 1500);
                                        break;
                                }
                            }
                        });
                    } else {
                        ActivityNavigator.startWithExtra(BoughtOrderActivity.this, PayOrderActivity.class, "wallet_data", order);
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The reload is delayed by 500 ms, then restarts from page 1 with isFirst false, replacing
        // the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                loadOrders(false, true);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request; the Error branch in loadOrders undoes
        // this if the request fails.
        pageIndex ++;
        loadOrders(false, false);
    }
}
