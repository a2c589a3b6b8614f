/*
 * Shows the point home screen: a horizontal list of daily sign-in rewards, the current balance and
 * a task list, all filled from one GET to the point task list URL. initViews runs findViews and
 * then setupListeners, which wires the listeners and fires the first load. The loading layout's
 * retry and any returned activity result reload the same data. Tapping the sign-in button posts a
 * sign-in task, then updates the balance, the streak text and the first reward item locally
 * without reloading.
 */
package com.pelvalio.classified.moudle.point.activity;

import com.pelvalio.okhttp.HttpRequests;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.points.adapter.PointDayAdapter;
import com.pelvalio.classified.points.adapter.PointTaskAdapter;
import com.pelvalio.classified.post.model.PostDetail;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.scroll.SpaceItemDecoration;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.GetRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分首页
 */

@SuppressLint("Registered")
public class PointMainActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView signInDayList;//签到天数列表
    private PointDayAdapter signInAdapter;
    private List<PostDetail> signInDayItems;
    private LoadingLayout loadingLayout;
    private MainTitleBar titleBar;

    private LinearLayout signInButtonLayout;//去签到按钮
    private LinearLayout signedInLayout;//显示签到后的积分
    private TextView signInDaysText;//签到的天数
    private TextView pointsText;//当前积分
    private LinearLayout titleBarContainer;
    private ListView taskList;
    /**
     * Balance from the last home load, plus any sign-in reward added in onClick. It is overwritten
     * on each reload.
     */
    private int pointBalance;
    /**
     * Streak from the last load. A successful sign-in displays this value plus one but does not
     * store the increment.
     */
    private int continuousSignInDays;//连续签到的天数

    @SuppressLint("SetTextI18n")
    private void setupListeners() {// 完成系统基本功能的初始化  and 事件监听分发  and 业务逻辑控制
        titleBarContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.public_white));
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, R.color.public_white));
        // The activity itself is the click handler, wrapped in SafeClickListener. onClick acts
        // only on the sign-in button id.
        signInButtonLayout.setOnClickListener(new SafeClickListener(this));

        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRetryListener() {// 加载 、 刷新
            @Override
            public void onRetry() {
                loadHomeData();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        signInDayList.setLayoutManager(linearLayoutManager);
        // Reward days scroll sideways, with SpaceItemDecoration(10) adding spacing between items.
        signInDayList.addItemDecoration(new SpaceItemDecoration(10));

        // The first load starts here, so every view must already be bound by findViews.
        loadHomeData();
        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadHomeData();
            }
        });

        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightClickListener() {
            @Override
            public void onRightTextClick() {
                ActivityLauncher.startActivity(PointMainActivity.this, PointDetailsActivity.class);
            }
        });
    }

    private void loadHomeData() {// 数据加载 、 刷新
        // HttpRequests.get() returns a RequestBuilder that is cast to GetRequest before executing.
        RequestBuilder realizeRequest = HttpRequests.get();
        realizeRequest.setUrl(AppConfig.pointTaskListUrl);
        ((GetRequest) realizeRequest).execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String s, boolean b) {
                super.onRequest(s, b);
                // The loading state shown when the request starts is hidden again in onComplete.
                loadingLayout.showLoading();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject response) {// 请求成功 回调
                loadingLayout.hideNullLayout();
                try {
                    // getJSONObject and getJSONArray throw when Data, signin, continuous_points or
                    // tasks is missing, which jumps to the catch and leaves the rest of the screen
                    // unfilled. The optInt reads default to 0 instead of throwing.
                    JSONObject jsonObject = response.getJSONObject("Data");
                    pointBalance = jsonObject.optInt("wallet_point");
                    pointsText.setText(String.valueOf(pointBalance));
                    JSONObject signObject = jsonObject.getJSONObject("signin");
                    JSONArray countList = signObject.getJSONArray("continuous_points");
                    // A daily_count above zero means today's sign-in is done, so the signed-in
                    // layout replaces the button.
                    int hasSigned = signObject.optInt("daily_count");
                    if (hasSigned > 0) {
                        signedInLayout.setVisibility(View.VISIBLE);
                        signInButtonLayout.setVisibility(View.GONE);
                    } else {
                        signedInLayout.setVisibility(View.GONE);
                        signInButtonLayout.setVisibility(View.VISIBLE);
                    }

                    continuousSignInDays = signObject.optInt("sum_days");
                    // A streak of 0 shows an encouragement. Otherwise, for example, sum_days 3
                    // produces the text for three consecutive days.
                    if (continuousSignInDays == 0) {
                        signInDaysText.setText("连续签到可获得更多积分！");
                    } else {
                        signInDaysText.setText("已连续签到" + continuousSignInDays + "天，请继续保持");
                    }
                    // The list is rebuilt on each load, and onClick later changes this same list.
                    // It is null until the first successful load.
                    signInDayItems = new ArrayList<>();
                    for (int i = 0; i < countList.length(); i++) {
                        PostDetail item = new PostDetail();
                        item.setPoint(countList.optInt(i));
                        // Only the first reward slot can be marked signed, and only when today is
                        // done. For example, continuous_points [5,10,15] with daily_count 1 gives
                        // signed, unsigned, unsigned.
                        if (hasSigned > 0 && i == 0) {
                            item.setSigned(true);
                        } else {
                            item.setSigned(false);
                        }
                        signInDayItems.add(item);
                    }
                    signInAdapter = new PointDayAdapter(signInDayItems, PointMainActivity.this);
                    signInDayList.setAdapter(signInAdapter);
                    // Each task's title, remark, encode, daily_limit and daily_count are copied
                    // into a PostDetail for PointTaskAdapter. Missing fields become empty strings
                    // or 0.
                    JSONArray taskArray = jsonObject.getJSONArray("tasks");
                    List<PostDetail> listItems = new ArrayList<>();
                    for (int i = 0; i < taskArray.length(); i++) {
                        JSONObject itemObject = taskArray.getJSONObject(i);
                        String title = itemObject.optString("title");
                        String remark = itemObject.optString("remark");
                        String url = itemObject.optString("encode");
                        int point = itemObject.optInt("daily_limit");
                        int count = itemObject.optInt("daily_count");
                        PostDetail item = new PostDetail();
                        item.setName(title);
                        item.setContact(remark);
                        item.setEncode(url);
                        item.setDailyLimit(point);
                        item.setDailyCount(count);
                        listItems.add(item);
                    }
                    // A header is inflated on every load but attached only the first time. Without
                    // this check, ListView would stack one copy per reload.
                    View headerView = LayoutInflater.from(PointMainActivity.this).inflate(R.layout.point_activity_main_header, null);
                    // 重新加载时不重复添加头部
                    if (taskList.getHeaderViewsCount() == 0) {
                        taskList.addHeaderView(headerView);
                    }
                    PointTaskAdapter taskAdapter = new PointTaskAdapter(PointMainActivity.this, listItems);
                    taskList.setAdapter(taskAdapter);
                } catch (JSONException e) {
                    // Parse failures are only logged. The empty view was already hidden and no
                    // error view is shown.
                    e.printStackTrace();
                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
                loadingLayout.showError();// 显示错误界面
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(PointMainActivity.this, UserActivity.class);// 跳转个人界面
                // On an invalid token the user screen is opened and this screen is closed.
                finish();// 终止
            }
        });
    }

    /**
     * 第一步：设置 界面布局 视图
     */
    @Override
    public void initViews() {
        setContentView(R.layout.point_activity_main);
        findViews(); // 初始化 布局内控件
        // findViews must run before setupListeners, which uses the bound views and starts loading.
        setupListeners(); // 设置 监听器、适配器
    }

    /**
     * 第二步：初始化布局内各个控件
     */
    public void findViews() {
        taskList = findViewById(R.id.lv_pack_task);
        signInButtonLayout = findViewById(R.id.ll_point_sign_in_button);
        signedInLayout = findViewById(R.id.ll_point_signed_in);
        signInDayList = findViewById(R.id.rv_point_day);
        loadingLayout = findViewById(R.id.loading_container);
        pointsText = findViewById(R.id.tv_point_count);
        signInDaysText = findViewById(R.id.tv_point_sign_in_days);
        titleBarContainer = findViewById(R.id.ll_title_bar_container);
        titleBar = findViewById(R.id.titlebar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent triggers a reload, whatever the requestCode or resultCode. A child
        // that finished without result data leaves the screen unchanged.
        if (data == null) {
            return;
        }
        loadHomeData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_point_sign_in_button) {
            RequestBuilder realizeRequest = HttpRequests.post();
            realizeRequest.setUrl(AppConfig.userSetPointTaskUrl);
            JsonRequest signInRequest = (JsonRequest) realizeRequest;
            // Sign-in is posted as a task with type Point_Signin, and Data in the reply is read as
            // the points earned.
            signInRequest.addParam("type", "Point_Signin");
            signInRequest.execute(new BaseResponseHandler(this) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onData(JSONObject response) {// 请求成功 回调
                    dialogBuilder.setContentView(View.inflate(PointMainActivity.this, R.layout.point_dialog_sign_in_success, null));
                    dialogBuilder.setDividerHidden(true);
                    final ChoiceDialog dialog = dialogBuilder.create();
                    dialog.show();
                    // The success dialog dismisses itself after 3000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 3000);
                    // The balance is updated locally instead of reloading: for example, a held
                    // balance of 120 and Data 5 shows 125.
                    pointBalance = pointBalance + response.optInt("Data");
                    // RESULT_OK with this activity's own intent tells the caller that points
                    // changed.
                    setResult(RESULT_OK, getIntent());
                    pointsText.setText(String.valueOf(pointBalance));
                    // The streak field is unchanged, so the text shows the stored value plus one.
                    // For example, a stored 2 reads as 3 days.
                    signInDaysText.setText("已连续签到" + (continuousSignInDays + 1) + "天，请继续保持");
                    // Index 0 is the entry marked, only when home data is loaded with at least
                    // one continuous_points entry.
                    if (signInDayItems != null && !signInDayItems.isEmpty()) {
                        signInDayItems.get(0).setSigned(true);
                        // A new adapter is set so the changed first item is redrawn.
                        signInAdapter = new PointDayAdapter(signInDayItems, PointMainActivity.this);
                        signInDayList.setAdapter(signInAdapter);
                    }
                    // Switches to the signed-in state in the same way as a load with daily_count
                    // above zero.
                    signedInLayout.setVisibility(View.VISIBLE);
                    signInButtonLayout.setVisibility(View.GONE);
                }

                @Override
                public void onInvalidToken() {
                    ActivityLauncher.startActivity(PointMainActivity.this, UserActivity.class);// 跳转个人界面
                }
            });
        }
    }
}
