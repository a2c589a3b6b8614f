/*
 * Lists service work orders in three status tabs (pending, working, done), with pull-to-refresh
 * and paged loading, in one of two modes chosen by the intent's "type" extra. The mode sets
 * userType and the starting tab; in "door" mode it also shows the appointment button and fetches
 * the bound user for the unbind bar. Every load goes through loadOrders, which requests page
 * currentPage of requestUrl with 20 rows per page. showOrders then either replaces the list and
 * adapter on page 1 or appends on later pages. Tab clicks, the adapter callback and a returned
 * result with data all reload from page 1 through refreshList.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.adapter4.ServiceOrderAdapter;
import com.pelvalio.classified.publish.PublishParams;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约上门 / 我的工单 列表页面
 *
 */
public class WorkOrderListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private MainTitleBar titleBar;
    private XListView listView;
    private LoadingLayout loadingLayout;
    private Button appointmentButton;
    private LinearLayout boundLayout;
    private TextView boundNameView;
    private TextView unbindView;
    private TextView pendingTab;
    private TextView workingTab;
    private TextView doneTab;
    /**
     * Index of the highlighted tab: 0 pending, 1 working, 2 done; onClick uses it to ignore taps
     * on the tab already shown.
     */
    private int currentTab;
    /**
     * List endpoint for the current tab; loadOrders reads it on every request, so a tab change
     * only needs to set this and refresh.
     */
    private String requestUrl;
    /**
     * Sent as user_type with every list request and handed to the adapter: 21 in "door" mode, 20
     * otherwise.
     */
    private int userType;
    /**
     * 1-based page number sent to the server; onLoadMore raises it before loading, and a failed
     * load-more lowers it back.
     */
    private int currentPage;
    private List<PublishParams> orderList;
    private ServiceOrderAdapter orderAdapter;
    private ResumeBean boundUser;


    private void setupView() {
        if (Objects.equals(getIntent().getStringExtra("type"), "door")) {
            //预约上门
            titleBar.setTitleText("预约上门");
            appointmentButton.setVisibility(View.VISIBLE);
            pendingTab.setVisibility(View.VISIBLE);
            requestUrl = AppConfig.pendingOrderListUrl;
            this.userType = 21;
            loadBoundUser();
        } else {
            //我的工单
            titleBar.setTitleText("我的工单");
            appointmentButton.setVisibility(View.GONE);
            pendingTab.setVisibility(View.GONE);
            // Without the "door" extra the pending tab is hidden, so the working tab starts
            // highlighted and currentTab is moved to 1 to match.
            workingTab.setBackgroundResource(R.drawable.shape_wp6_s3);
            workingTab.setTextColor(getResources().getColor(R.color.white));
            requestUrl = AppConfig.workingOrderListUrl;
            currentTab = 1;
            this.userType = 20;
        }
        appointmentButton.setOnClickListener(new SafeClickListener(this));
        pendingTab.setOnClickListener(new SafeClickListener(this));
        unbindView.setOnClickListener(new SafeClickListener(this));
        workingTab.setOnClickListener(new SafeClickListener(this));
        doneTab.setOnClickListener(new SafeClickListener(this));
        // A retry from the loading layout reloads page 1 the same way as the first load.
        loadingLayout.setOnRefreshListener(this::refreshList);
        listView.setXListViewListener(this);
    }


    /**
     * Fetches the bound user for "door" mode. The bar stays hidden until data arrives, and until
     * then boundUser is null, which is the value the appointment button passes on.
     */
    private void loadBoundUser() {
        FormRequest request = (FormRequest) httpClient.newFormRequest();
        request.url(AppConfig.boundUserUrl);
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject jsonObject) {
                boundLayout.setVisibility(View.VISIBLE);
                boundUser = ResponseParser.parseEmployee(jsonObject);
                boundNameView.setText(boundUser.getDescription());
            }

            // Overridden with an empty body, so an invalid token on this request does nothing
            // here, while loadOrders opens UserActivity and finishes instead.
            @Override
            public void onInvalidToken() {
            }
        });
    }


    /**
     * Full reload: page 1, the list cleared in onData, the loading overlay shown, and mode 0, so a
     * failure shows the error view.
     */
    private void refreshList() {
        currentPage = 1;
        loadOrders(true, true, 0);
    }


    @Override
    public void initViews() {
        setContentView(R.layout.activity_work_order_list);
        bindViews();
        setupView();
        refreshList();
    }

    public void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        listView = findViewById(R.id.list_view);
        loadingLayout = findViewById(R.id.loading_layout);
        appointmentButton = findViewById(R.id.btn_appointment);
        boundLayout = findViewById(R.id.lay_bound_user);
        boundNameView = findViewById(R.id.bound_user_name);
        unbindView = findViewById(R.id.tv_unbind);
        pendingTab = findViewById(R.id.tv_pending);
        workingTab = findViewById(R.id.tv_working);
        doneTab = findViewById(R.id.tv_done);
        // Set before setupView, which changes it to 1 outside "door" mode.
        currentTab = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored; any result that carries one reloads the list,
        // whatever its resultCode.
        if (data == null) {
            return;
        }
        refreshList();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_appointment:
                //预约上门
                ActivityLauncher.startActivityForResultWithExtra(this, AppointmentServiceActivity.class, "user", boundUser, 0);
                break;
            case R.id.tv_pending:
                // Tapping the active tab returns early, so no duplicate request is made. Otherwise
                // this tab takes the highlighted style, the others take the plain one, and page 1
                // of its endpoint is loaded.
                if (currentTab == 0) {
                    return;
                }
                pendingTab.setBackgroundResource(R.drawable.shape_wp6_s3);
                pendingTab.setTextColor(getResources().getColor(R.color.white));
                workingTab.setBackgroundResource(R.drawable.shape_wp1_s3);
                workingTab.setTextColor(getResources().getColor(R.color.two_grade_color));
                doneTab.setBackgroundResource(R.drawable.shape_wp1_s3);
                doneTab.setTextColor(getResources().getColor(R.color.two_grade_color));
                requestUrl = AppConfig.pendingOrderListUrl;
                refreshList();
                currentTab = 0;
                break;
            case R.id.tv_working:
                if (currentTab == 1) {
                    return;
                }
                workingTab.setBackgroundResource(R.drawable.shape_wp6_s3);
                workingTab.setTextColor(getResources().getColor(R.color.white));
                pendingTab.setBackgroundResource(R.drawable.shape_wp1_s3);
                pendingTab.setTextColor(getResources().getColor(R.color.two_grade_color));
                doneTab.setBackgroundResource(R.drawable.shape_wp1_s3);
                doneTab.setTextColor(getResources().getColor(R.color.two_grade_color));
                requestUrl = AppConfig.workingOrderListUrl;
                refreshList();
                currentTab = 1;
                break;
            case R.id.tv_done:
                if (currentTab == 2) {
                    return;
                }
                doneTab.setBackgroundResource(R.drawable.shape_wp6_s3);
                doneTab.setTextColor(getResources().getColor(R.color.white));
                pendingTab.setBackgroundResource(R.drawable.shape_wp1_s3);
                pendingTab.setTextColor(getResources().getColor(R.color.two_grade_color));
                workingTab.setBackgroundResource(R.drawable.shape_wp1_s3);
                workingTab.setTextColor(getResources().getColor(R.color.two_grade_color));
                requestUrl = AppConfig.doneOrderListUrl;
                refreshList();
                currentTab = 2;
                break;
            case R.id.tv_unbind:
                //解绑
                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(this, "是否确定解绑？", null, null, null));
                builder.setDividerHidden(true);
                // Unbinding runs only after confirmation; the response goes to UnbindCallback,
                // which gets this activity for both arguments.
                builder.setConfirmListener((ConfirmListener) () -> {
                    JsonRequest request = (JsonRequest) httpClient.newJsonRequest();
                    request.url(AppConfig.unbindUrl);
                    request.execute(new UnbindCallback(WorkOrderListActivity.this, this));
                });
                builder.create().show();
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh waits 500 ms, then reloads page 1 without the overlay and with mode 1,
        // so a failure only ends the refresh animation in onComplete. The list isn't cleared here;
        // showOrders replaces it because currentPage is 1.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                currentPage = 1;
                loadOrders(false, true, 1);
            }

        }, 500);
    }

    @Override
    public void onLoadMore() {
        // Mode 2 appends the next page. If it fails, onError decrements currentPage, so the next
        // attempt asks for the same page: for example, page 3 fails, the counter goes back to 2,
        // and the next load-more asks for 3 again.
        currentPage++;
        loadOrders(false, false, 2);
    }


    /**
     * 加载订单列表
     *
     * @param clearList   清空列表
     * @param showLoading 显示加载动画
     * @param mode        刷新模式：0-初始化 1-下拉 2-加载更多
     */
    private void loadOrders(boolean clearList, boolean showLoading, int mode) {
        FormRequest request = (FormRequest) httpClient.newFormRequest();
        request.url(requestUrl);
        // Page size is fixed at 20 here and compared against 20 in onData, so both must change
        // together.
        request.addParam("page", String.valueOf(currentPage));
        request.addParam("pageSize", "20");
        request.addParam("user_type", String.valueOf(userType));
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject object) {
                loadingLayout.hideLoading();
                try {
                    if (clearList) {
                        orderList = new ArrayList<>();
                    }
                    // A missing "Rows" key throws JSONException, which is only logged, so neither
                    // the paging state nor the list changes.
                    JSONArray jsonArray = object.getJSONArray("Rows");
                    if (jsonArray.length() == 0) {
                        // An empty page with an empty list means there are no orders at all, so
                        // the empty view is shown. An empty page after earlier pages just ends
                        // paging.
                        if (orderList.size() == 0) {
                            loadingLayout.showNullView();
                            loadingLayout.setLoadNullImage(R.drawable.ic_no_order);
                            loadingLayout.setLoadNullText("暂无服务信息");
                        } else {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMore();
                        }
                    } else {
                        loadingLayout.hideNullLayout();
                        // A short page is taken as the last one. For example, 13 rows turn off
                        // auto and pull loading and show the no-more footer, while exactly 20
                        // keeps load-more on. A total that is a multiple of 20 therefore ends with
                        // one more request that returns 0 rows.
                        if (jsonArray.length() < 20) {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMore();
                        } else {
                            listView.setAutoLoadEnable(true);
                            listView.setPullLoadEnable(true);
                            listView.showLoadMore();
                        }
                    }
                    // Runs for empty pages too, so page 1 still gets a new adapter over an empty
                    // list.
                    showOrders(object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequest(String taskId, boolean cacheEnabled) {
                super.onRequest(taskId, cacheEnabled);
                if (showLoading) {
                    loadingLayout.showLoading();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                super.onError(statusCode, errorMsg);
                // Error handling depends on what started the load: the first load or a retry shows
                // the error view, pull-to-refresh stays silent, and load-more rolls back the page
                // and shows a footer error.
                switch (mode) {
                    case 0:
                        loadingLayout.showError();
                        break;
                    case 1:
                        break;
                    case 2:
                        currentPage--;
                        listView.showLoadError();
                        break;
                }
            }

            @Override
            public void onInvalidToken() {
                // An invalid token while listing sends the user to UserActivity and closes this
                // screen.
                ActivityLauncher.startActivity(WorkOrderListActivity.this, UserActivity.class);
                finish();
            }
        });
    }


    /**
     * 信息展示
     */
    private void showOrders(JSONObject resultObject) {
        // Page 1 builds a new list and adapter, so earlier rows are dropped; later pages append to
        // orderList and notify the existing adapter.
        if (currentPage == 1) {
            orderList = ResponseParser.parseOrderList(resultObject);
            orderAdapter = new ServiceOrderAdapter(this, orderList, userType,
                    result -> {
                        currentPage = 1;
                        refreshList();
                    });
            listView.setAdapter(orderAdapter);
        } else {
            orderList.addAll(ResponseParser.parseOrderList(resultObject));
            orderAdapter.setData(orderList);
            orderAdapter.notifyDataSetChanged();
        }
    }
}
