/*
 * Lists customers twenty at a time from orgMallCustomerPageUrl, filtered by the search box text,
 * with pull-to-refresh, load-more and an empty/error layout. pageNo is shared state: every trigger
 * sets or changes it before calling loadCustomers. loadCustomers snapshots pageNo to drop stale
 * replies, and updateList reads it to choose between replacing and appending the list. When the
 * intent carries choose=true, tapping a row returns that customer as the "customer" extra with
 * RESULT_OK. The toolbar action opens UpdateCustomerActivity, and any result with data reloads
 * page one.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter3.CustomerAdapter;
import com.pelvalio.classified.bean2.OrderInfo2;
import com.pelvalio.classified.listener.SafeClickListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经销商列表
 */
public class CustomerManageActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener {

    private EditText searchInput;
    private ImageView clearButton;
    private XListView customerList;
    private LoadingLayout loadingLayout;
    /**
     * One-based page number. onLoadMore increments it, and a failed load-more rolls it back.
     */
    private int pageNo;
    private MainTitleBar titleBar;
    private View toolbarSpace;
    /**
     * Recreated each time page 1 loads; later pages reuse it.
     */
    private CustomerAdapter customerAdapter;
    private TextView searchLabel;
    /**
     * Null until the first page-1 response is parsed; the row tap indexes into it.
     */
    private List<OrderInfo2> customers;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent leaves the list as it is. Any non-null data reloads page 1 with
        // the loading overlay, whatever the resultCode.
        if (data == null) {
            return;
        }
        pageNo = 1;
        loadCustomers(true, true, 0);
    }

    @Override
    public void initViews() {
        ToastUtil.setStatusBarMode(this,true);
        setContentView(R.layout.activity_customer_manage);
        findViews();
        bindListeners();
        pageNo = 1;
        loadCustomers(true, true, 0);
    }

    private void bindListeners() {
        titleBar.setTitle_back_drawable(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        // 设置toolbar高度
        toolbarSpace.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        searchLabel.setOnClickListener(new SafeClickListener(this));
        clearButton.setOnClickListener(new SafeClickListener(this));
        customerList.setXListViewListener(this);
        // Retrying from the empty/error layout reloads page 1 as a first load (action 0), so
        // another failure shows the error view again.
        loadingLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            loadCustomers(true, true, 0);
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing through the clear button, reloads page 1 with the
                // new trimmed key and without the loading overlay.
                pageNo = 1;
                loadCustomers(false, true, 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // beforeTextChanged sees the text before the edit, so the visibility that sticks
                // is the one set in onTextChanged from the new text.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        customerList.setOnItemClickListener(new SafeItemClickListener(
                (arg0, arg1, arg2, arg3) -> {
                    // Taps only act in choose mode. arg2 - 1 turns the list position into an index
                    // into customers (position 1 picks customers.get(0)), and an out-of-range
                    // position is caught and ignored.
                    if (getIntent().getBooleanExtra("choose", false)) {
                        try {
                            getIntent().putExtra("customer",
                                    customers.get(arg2 - 1));
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    private void findViews() {
        toolbarSpace = findViewById(R.id.toolbar_space);
        titleBar=(MainTitleBar)findViewById(R.id.titleBar);
        searchLabel = (TextView) findViewById(R.id.actvity_mall_toolbar_right);
        searchInput = (EditText) findViewById(R.id.activity_customer_search_edit);
        clearButton = (ImageView) findViewById(R.id.activity_customer_search_clear);
        customerList = (XListView) findViewById(2131231596);
        loadingLayout = (LoadingLayout) findViewById(2131231615);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_customer_search_clear:
                // Clearing the text fires the watcher, which reloads page 1 with an empty key.
                searchInput.setText("");
                ToastUtil.hideKeyboard(this);
                break;
            case R.id.actvity_mall_toolbar_right:
                /* 前往经销商登记页面 */
                ActivityLauncher.startActivityForResult(this,
                        UpdateCustomerActivity.class, 0);
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadCustomers(false, true, 1);
    }

    @Override
    public void onLoadMore() {
        // Advances pageNo before the request; onError rolls it back so that a retry asks for the
        // same page.
        pageNo++;
        loadCustomers(false, false, 2);

    }

    /**
     * @param action 0 首次加载，1 下拉刷新，2 加载更多
     */
    private void loadCustomers(final boolean showLoading,
            final boolean refresh, final int action) {
        final int requestPage = pageNo;
        RequestBuilder request = httpClient.newFormRequest();
        request.setUrl(AppConfig.orgMallCustomerPageUrl);
        ((FormRequest) request).addParam("key", searchInput.getText()
                .toString().trim());
        ((FormRequest) request).addParam("page", String.valueOf(pageNo));
        ((FormRequest) request).addParam("pageSize", "20");
        ((FormRequest) request).execute(new BaseResponseHandler(this) {

            @Override
            public void onApiError(JSONObject json, String info) {
                super.onApiError(json, info);
                // An API error shows the empty view regardless of which action started the load.
                loadingLayout.showNullView();
                loadingLayout.setLoadNullImage(R.mipmap.icon_load_null);
                loadingLayout.setLoadNullText("暂无相关数据");
            }

            @Override
            public void onData(JSONObject json) {
                if (requestPage != pageNo) {
                    return;
                }
                loadingLayout.hideNullLayout();
                try {
                    // Clears the old rows first; on page 1, updateList then builds a fresh list
                    // anyway.
                    if (refresh && customers != null) {
                        customers.clear();
                    }
                    JSONArray array = ResponseParser.getRowsArray(json);
                    if (array.length() == 0) {
                        // 没有数据
                        switch (action) {
                            // An empty page during load-more only marks the end of the list. For a
                            // first load or a refresh, it shows the empty view.
                            case 2:
                                customerList.setVisibility(View.VISIBLE);
                                customerList.setAutoLoadEnable(false);
                                customerList.setPullLoadEnable(false);
                                customerList.showNoMore();
                                break;
                            default:
                                loadingLayout.showNullView();
                                loadingLayout
                                        .setLoadNullImage(R.mipmap.icon_load_null);
                                loadingLayout.setLoadNullText("暂无相关数据");
                                break;
                        }
                    } else {
                        // 有数据
                        loadingLayout.hideNullLayout();
                        // A page shorter than the 20 requested is taken as the last, so auto and
                        // pull loading stop. A full page keeps load-more on, even if the next page
                        // turns out empty.
                        if (array.length() < 20) {
                            customerList.setAutoLoadEnable(false);
                            customerList.setPullLoadEnable(false);
                            customerList.showNoMore();
                        } else {
                            customerList.setAutoLoadEnable(true);
                            customerList.setPullLoadEnable(true);
                            customerList.showLoadMore();
                        }

                    }
                    // Runs even for an empty array, so a search with no results still swaps in an
                    // empty adapter.
                    updateList(json);
                    if (customers != null) {
                        // Shows the empty view for a first load (action 0) whose list ended up
                        // empty, the same layout the empty-array branch sets.
                        if (customers.size() == 0
                                && action == 0) {
                            loadingLayout.showNullView();
                            loadingLayout.setLoadNullImage(R.mipmap.icon_load_null);
                            loadingLayout.setLoadNullText("暂无相关数据");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                // Runs after every outcome, so the overlay and both list indicators always stop.
                super.onComplete();
                loadingLayout.hideLoading();
                customerList.stopRefresh();
                customerList.stopLoadMore();
            }

            @Override
            public void onRequest(String url, boolean cache) {
                super.onRequest(url, cache);
                if (showLoading) {
                    loadingLayout.showLoading();
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                // Only load-more and first loads react here. A failed pull refresh (action 1) just
                // stops its indicator in onComplete.
                switch (action) {
                    case 2:
                        // Rolls back only if no newer trigger has changed pageNo since this
                        // request was built.
                        if (pageNo == requestPage) {
                            pageNo--;
                        }
                        customerList.showLoadError();
                        break;
                    case 0:
                        loadingLayout.showError();
                        break;
                }
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(CustomerManageActivity.this,
                        UserActivity.class);
                finish();
            }
        });
    }

    private void updateList(JSONObject json) {
        // Uses the current pageNo, which onData has already matched against requestPage. Page 1
        // builds a new list and adapter, and later pages append to the list and notify the
        // adapter.
        if (pageNo == 1) {
            customers = ResponseParser.parseCustomers(json);
            customerAdapter = new CustomerAdapter(this, customers);
            customerList.setAdapter(customerAdapter);
        } else {
            customers.addAll(ResponseParser.parseCustomers(json));
            customerAdapter.setItems(customers);
            customerAdapter.notifyDataSetChanged();
        }
    }

}
