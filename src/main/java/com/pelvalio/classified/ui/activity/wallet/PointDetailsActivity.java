/*
 * Shows a paged list of point changes fetched from CircleApi.getPointList, with pull-to-refresh
 * and load-more on an XListView. Every load goes through loadPoints, which shares the pageNo field
 * with the listener callbacks: onRefresh resets it to 1, onLoadMore increments it before the
 * request, and a failed load-more steps it back. The errorType argument chooses how a failure is
 * shown: the full error view, a toast, or a footer retry. Rows from a successful response replace
 * or extend the points list, and updateAdapter then pushes that list to the list view.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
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

@SuppressLint("Registered")
public class PointDetailsActivity extends BaseActivity implements XListView.OnXListViewListener {

    private XListView listView;
    private WalletAdapter adapter;
    private MainTitleBar titleBar;
    private List<Wallet> points;
    private LoadingLayout loadingLayout;
    /**
     * Page number sent with each request; the refresh and load-more callbacks change it before the
     * request, so it names the page being asked for.
     */
    private int pageNo;

    @Override
    public void initActivityName() {
        activityName = "PointDetailsActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_listview);
        initViews();
        initListeners();
    }

    public void initViews() {
        listView = (XListView) findView(R.id.listView);
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
    }

    public void initListeners() {
        titleBar.setTitle_text("积分明细");
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        // The first load sets page 1, shows the dialog, resets the list and uses errorType 0, so a
        // failure replaces the page with the LoadingLayout error view.
        pageNo = 1;
        loadPoints(true, true, 0);
        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry from the error view repeats the first-load arguments but sends whatever
                // pageNo currently holds.
                loadPoints(true, true, 0);

            }
        });

    }

    /**
     * reset true starts a new points list on success. errorType 0, 1 and 2 select the error
     * display for the first load, pull-refresh and load-more; any other value shows nothing.
     */
    private void loadPoints(boolean showDialog, final boolean reset, final int errorType) {
        CircleApi.getPointList(this, showDialog, pageNo, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // Both the refresh and load-more indicators are stopped on every status, including
                // Loading, so whichever gesture started the request is ended.
                listView.stopRefresh();
                listView.stopLoadMore();
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;

                    case Error:
                        switch (errorType) {
                            case 0:
                                loadingLayout.showError();
                                break;
                            case 1:
                                ToastUtil.show(PointDetailsActivity.this, "刷新失败", 1500L);
                                break;
                            case 2:
                                // Load-more already incremented pageNo, so it is stepped back and
                                // the next load-more asks for the same page again; the guard keeps
                                // it at least 1.
                                if (pageNo > 1) pageNo--;
                                listView.showLoadMoreFailed();
                                break;
                        }

                        break;

                    case OK:
                        loadingLayout.showContent();
                        try {
                            // The list is replaced only on success, so a failed refresh keeps the
                            // rows already shown.
                            if (reset) {
                                points = new ArrayList<Wallet>();
                            }
                            JSONObject object = new JSONObject(result.getMessage().toString());
                            // 获取返回的数据
                            JSONArray array = object.getJSONArray("Rows");
                            // An empty page means no data at all when the list is also empty,
                            // which shows the empty view. After earlier pages it means paging has
                            // ended, so load-more is turned off and the footer says there is no
                            // more.
                            if (array.length() == 0 ) {
                                if (points.size() == 0) {
                                    loadingLayout.showEmpty();
                                } else {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.setFooterText("沒有更多了");
                                }

                            } else {
                                loadingLayout.showContent();
                                // A page shorter than 20 rows is taken as the last one. For
                                // example, 12 rows turns load-more off, while exactly 20 keeps it
                                // on and resets the footer so another page can be requested.
                                if (array.length() < 20) {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.setFooterText("沒有更多了");
                                } else {
                                    listView.setAutoLoadEnable(true);
                                    listView.setPullLoadEnable(true);
                                    listView.resetFooter();
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    // 循环数组获取对象
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // 产品标题
                                    String product = jsonObject.optJSONObject("opt_type").optString("title");
                                    // 积分变动值
                                    int price = jsonObject.optInt("change_point");
                                    // 时间
                                    String time = jsonObject.optString("add_time");

                                    // 将对应商品保存
                                    Wallet point = new Wallet();
                                    point.setProduct(product);
                                    // Positive changes get an explicit plus sign; zero and
                                    // negatives keep plain int formatting, e.g. 5 becomes "+5", -3
                                    // stays "-3" and 0 stays "0".
                                    if (price > 0) {
                                        point.setPrice("+" + price);
                                    } else {
                                        point.setPrice(price + "");
                                    }
                                    point.setTime(time);
                                    points.add(point);
                                }
                            }
                            updateAdapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Finish:
                        loadingLayout.hideLoading();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    // 更新adapter
    private void updateAdapter() {
        // On page 1 a new adapter is built over the points list. Later pages reuse that adapter
        // and hand it the grown list, so a page 1 load must have succeeded first.
        if (pageNo == 1) {
            adapter = new WalletAdapter(this, points);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(points);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 without the dialog, replaces the list and reports a
        // failure with a toast.
        pageNo = 1;
        loadPoints(false, true, 1);

    }

    @Override
    public void onLoadMore() {
        // pageNo is incremented before the request and the errorType 2 branch undoes this on
        // failure; reset false appends the new rows to the existing list.
        pageNo++;
        loadPoints(false, false, 2);
    }
}
