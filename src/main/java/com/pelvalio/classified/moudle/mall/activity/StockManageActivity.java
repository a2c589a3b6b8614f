/*
 * Shows the mall stock list. initViews binds the views, sets up the pull-to-refresh list and calls
 * loadStocks. The response handler in loadStocks replaces stocks and rebuilds the adapter through
 * showStocks. stocks is shared between those callbacks and the item click handler, which reads it
 * by row position. The page argument only changes how a request finishes: 0 is the first or retry
 * load and reports failures through loadingLayout, while 1 comes from onLoadMore and only stops
 * the list footer.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter3.StockItemAdapter;
import com.pelvalio.classified.bean2.OrderSummary;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

import org.json.JSONObject;

/**
 * Registered as the XListView listener and as loadingLayout's retry listener, so load-more and the
 * retry button both end in loadStocks.
 */
public class StockManageActivity extends BaseActivity implements XListView.XListViewListener, LoadingLayout.OnRetryListener {

    private View statusBarSpace;
    /**
     * 库存列表
     */
    private XListView stockList;
    /**
     * 库存列表数据
     */
    private List<OrderSummary> stocks;
    /**
     * 列表加载提示
     */
    private LoadingLayout loadingLayout;
    /**
     * 标题栏
     */
    private MainTitleBar titleBar;


    /**
     * 初始化视图
     */
    private void initView() {
        // Sizes the spacer to the status bar height so content starts below the transparent status
        // bar set in initViews.
        statusBarSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_background_color(androidx.core.content.ContextCompat.getColor(this, R.color.title_bar_color));
        titleBar.setTitle_back_drawable(androidx.core.content.ContextCompat.getColor(this, R.color.title_bar_color));
        titleBar.setTitleText("库存管理");

        // 初始化列表
        stockList.setAutoLoadEnable(false);
        stockList.enablePullRefresh();
        stockList.setXListViewListener(this);
        // Rows are read from stocks at position minus one, so row 1 maps to stocks[0]. Only
        // summaries whose order number is null open MallStockListActivity, and the seller id is
        // passed as the stock_id extra.
        stockList.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            // 跳转详情
            OrderSummary summary = stocks.get(position - 1);
            if (summary.getOrderNo() == null) {
                ActivityLauncher.startActivityWithExtra(StockManageActivity.this, MallStockListActivity.class,
                        "stock_id", summary.getSellerId());
            }
        }));

        // 加载提示监听
        loadingLayout.setOnRefreshListener(this);
    }

    @Override
    public void initViews() {
        ToastUtil.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_stock_manage);

        titleBar = findViewById(R.id.title_bar);
        stockList = findViewById(R.id.list_view);
        loadingLayout = findViewById(R.id.loading_layout);
        statusBarSpace = findViewById(R.id.status_bar_space);

        // 初始化视图
        initView();

        // 加载库存列表
        loadStocks(true, 0);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Waits 500 ms on the main thread before requesting page 1; onComplete and onError both
        // stop the load-more footer for that page.
        new Handler().postDelayed(() -> loadStocks(false, 1), 500);
    }

    /**
     * 加载库存列表
     */
    private void loadStocks(final boolean showLoading, final int page) {
        // Every call fetches the whole list from orgMallProductStockUrl. showLoading only controls
        // whether the full-screen loading view appears, and page only changes how completion and
        // errors are reported.
        RequestBuilder request = httpClient.newFormRequest();
        request.setUrl(AppConfig.orgMallProductStockUrl);
        ((FormRequest) request).execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String tag, boolean cancel) {
                super.onRequest(tag, cancel);
                if (showLoading) loadingLayout.showLoading();
            }

            @Override
            public void onData(JSONObject obj) {
                // Clears any earlier empty view before showStocks replaces the data, then shows it
                // again if the parsed list came back empty.
                loadingLayout.hideNullLayout();
                showStocks(obj);
                if (stocks != null && stocks.size() == 0) {
                    loadingLayout.showNullView();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
                stockList.stopRefresh();
                // stopRefresh runs on every completion, while the load-more footer is only stopped
                // for page 1 requests.
                if (page == 1) stockList.stopLoadMore();
            }

            @Override
            public void onInvalidToken() {
                // An expired token sends the user to UserActivity and closes this screen.
                ActivityLauncher.startActivity(StockManageActivity.this, UserActivity.class);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // Page 0 swaps the screen to the error view with its retry; page 1 keeps the
                // current rows and only stops the footer; any other page value does neither.
                switch (page) {
                    case 0:
                        loadingLayout.showError();
                        break;
                    case 1:
                        stockList.stopLoadMore();
                        break;
                }
            }

            @Override
            public void onApiError(JSONObject obj, String msg) {
                super.onApiError(obj, msg);
                // An API-level error is shown as the empty view rather than the error view.
                loadingLayout.showNullView();
            }
        });
    }

    /**
     * 显示库存列表
     *
     * @param json 库存json数据
     */
    public void showStocks(JSONObject json) {
        // Replaces stocks and sets a fresh adapter on every response, so the click handler always
        // indexes the newest list; nothing is appended across loads.
        stocks = ResponseParser.parseProductSkus(json);
        StockItemAdapter adapter = new StockItemAdapter(this, stocks);
        stockList.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRetry() {
        // The retry button repeats the first-page load with the loading view shown.
        loadStocks(true, 0);
    }
}
