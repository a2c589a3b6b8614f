/*
 * Shows a paged, pull-to-refresh list of circles fetched through ApiClient.getCircleList, twenty
 * per page, and lets the user open a circle or start creating one. initContentView binds the views
 * and calls setupListeners, which registers the listeners and starts the first load. onReload,
 * onRefresh and onLoadMore each set or advance the shared pageIndex and then call loadCircles,
 * whose callback parses the "Rows" array into the shared circles list and passes it to
 * refreshAdapter. Tapping a row records selectedPosition and opens CircleHomepageActivity for a
 * result, so onActivityResult can update that row's cover image. The create button first calls
 * checkCreateCircle and then opens the creation page, shows a real-name prompt, or opens a blank
 * creation page.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.ApiClient;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.listener.PluginCallback;
import com.pelvalio.classified.json.ActivityUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.ui.activity.auth.PersonalAuthActivity;
import com.pelvalio.classified.ui.adapter.CircleAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部群页面
 */
public class AllCircleActivity extends BaseActivity implements
        View.OnClickListener, LoadingLayout.OnRefreshListener,
        XListView.OnXListViewListener {

    private LinearLayout backView;
    private XListView listView;
    /**
     * Page number sent to getCircleList. It is set to 1 by the first load, onReload and onRefresh,
     * raised by onLoadMore, and lowered again when a load-more fails.
     */
    private int pageIndex;
    private CircleAdapter adapter;
    /**
     * Rows collected across pages. It is replaced only when a load runs with clearFlag true, and
     * the adapter is handed this same list.
     */
    private List<Circle> circles;
    private TextView createCircleView;
    private LoadingLayout loadingLayout;
    /**
     * Index into circles of the last tapped row. onActivityResult uses it to find the row to
     * update.
     */
    private int selectedPosition;

    @Override
    public void initActivityName() {
        activityName = "AllCircleActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_all_circle);
        initViews();
        setupListeners();
    }

    /**
     * 重新加载
     */
    @Override
    public void onReload() {
        // Called by LoadingLayout's retry. It restarts at page 1 with the dialog shown and the
        // list cleared, and uses errorType 0 so that another failure shows the connect-fail page
        // again.
        pageIndex = 1;
        loadCircles(true, true, 0);
    }

    public void initViews() {
        listView = (XListView) findView(R.id.lv_circle);
        createCircleView = (TextView) findView(R.id.tv_create_circle);
        backView = (LinearLayout) findView(R.id.iv_back);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
    }

    /**
     * 加载数据
     *
     * @param showDialog 是否显示数据加载 Dialog
     * @param clearFlag  是否清空列表
     * @param errorType  0-页面加载出错；1-刷新出错；2-加载更多出错；
     */
    private void loadCircles(boolean showDialog, final boolean clearFlag,
                             final int errorType) {
        // Requests page pageIndex with a page size of 20. The same 20 is the threshold below which
        // paging is switched off after the rows are parsed.
        ApiClient.getCircleList(showDialog, "", pageIndex, 20,
                new PluginCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // Runs for every status and stops both the refresh and the load-more
                        // indicators, whichever gesture started the request.
                        stopLoading();
                        switch (result.getStatus()) {
                            case Loading:
                                loadingLayout.showLoading();
                                break;
                            case OK:
                                // With clearFlag false, rows are appended to the existing list. A
                                // load-more therefore depends on circles having been created by an
                                // earlier clearing load.
                                if (clearFlag) {
                                    circles = new ArrayList<Circle>();
                                }
                                try {
                                    JSONObject dataJson = new JSONObject(result.getMessage().toString());
                                    JSONArray arr = dataJson.getJSONArray("Rows");

                                    // An empty page with no rows listed shows the empty state. An
                                    // empty page after earlier rows means a load-more went past
                                    // the end, so paging is switched off and the footer says there
                                    // is no more.
                                    if (arr.length() == 0) {
                                        if (circles.size() == 0) {
                                            loadingLayout.showNullInfo();
                                        } else {
                                            listView.setPullLoadEnable(false);
                                            listView.setAutoLoadEnable(false);
                                            listView.setFooterText("没有更多了");
                                        }
                                    } else {
                                        loadingLayout.hideLoadingView();
                                        // A short page is treated as the last page. For example, a
                                        // page of 7 rows switches off pull and auto load, while a
                                        // full page of 20 keeps them on. A total that is a
                                        // multiple of 20 therefore needs one extra, empty request
                                        // to reach the branch above.
                                        if (arr.length() < 20) {
                                            listView.setFooterText("没有更多了");
                                            listView.setPullLoadEnable(false);
                                            listView.setAutoLoadEnable(false);
                                        } else {
                                            listView.resetFooter();
                                            listView.setPullLoadEnable(true);
                                            listView.setAutoLoadEnable(true);
                                        }
                                        // Each row must have id, title, cover_image and a stat
                                        // object with uv_total and join_user_count. A missing key
                                        // throws JSONException, which skips the remaining rows but
                                        // keeps the rows already added.
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject json = arr.getJSONObject(i);
                                            String id = json.getString("id");
                                            String title = json.getString("title");
                                            String cover_image = json.getString("cover_image");
                                            JSONObject stat = json.getJSONObject("stat");
                                            int uv_total = stat.getInt("uv_total");
                                            int join_user_count = stat.getInt("join_user_count");

                                            Circle circle = new Circle();
                                            circle.setId(id);
                                            circle.setTitle(title);
                                            circle.setCoverImage(cover_image);
                                            circle.setHeat(uv_total);
                                            circle.setUserCount(join_user_count);
                                            circles.add(circle);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse error is only printed, so refreshAdapter still runs
                                    // with whatever rows were added before it.
                                    e.printStackTrace();
                                }
                                // Runs after an empty page as well, so page 1 always gets an
                                // adapter bound to the current list.
                                refreshAdapter();
                                break;
                            case Error:
                                // errorType decides how a failure is shown. 0 replaces the page
                                // with the connect-fail view, 1 shows a toast and keeps the list,
                                // and 2 rolls pageIndex back so the next load-more asks for the
                                // same page. For example, if page 3 fails, pageIndex goes from 3
                                // back to 2, and the next onLoadMore requests page 3 again.
                                switch (errorType) {
                                    case 0:
                                        loadingLayout.showConnectFail();
                                        break;
                                    case 1:
                                        ToastUtil.show(AllCircleActivity.this, "刷新失败", 1500);
                                        break;
                                    case 2:
                                        pageIndex--;
                                        listView.setLoadMoreFailed();
                                        break;
                                }
                                break;
                            case Finish:
                                loadingLayout.stopLoadingAnim();
                                break;
                        }
                    }
                });
    }

    private void refreshAdapter() {
        // Page 1, whether from the first load, a reload or a refresh, builds a new adapter and
        // attaches it. Later pages push the grown list into the existing adapter.
        if (pageIndex == 1) {
            adapter = new CircleAdapter(this, circles);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(circles);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupListeners() {
        createCircleView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // Paging is switched on before the first load. loadCircles switches it off again once a
        // short or empty page arrives.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        loadingLayout.setOnRefreshListener(this);
        // The first load starts only after the retry and list listeners above are registered, so
        // the callback's views and listeners are already in place.
        pageIndex = 1;
        loadCircles(true, true, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                try {
                    // The row position is one ahead of its index in circles, so one is subtracted.
                    // Any exception, such as a position outside circles, is swallowed and the tap
                    // does nothing. Request code 0 is the case handled in onActivityResult.
                    selectedPosition = position - 1;
                    ActivityUtil.startActivityForResult(AllCircleActivity.this, CircleHomepageActivity.class,
                            "group_id", circles.get(position - 1).getId(), 0);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_create_circle:
                ApiClient.checkCreateCircle(this, new PluginCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // Only OK and Error statuses are handled. Loading and Finish produce no
                        // visible change for this check.
                        if (result.getStatus().equals(Status.OK)) {
                            try {
                                JSONObject dataObj = new JSONObject(result.getMessage().toString());
                                // When Success is true, Data describes an existing circle. Its
                                // fields are copied into a Circle passed as the "group_data"
                                // extra, with remark stored through setContent and state_reason
                                // through setReplyName.
                                if (dataObj.getBoolean("Success")) {
                                    JSONObject data = dataObj.getJSONObject("Data");
                                    String title = data.getString("title");
                                    String remark = data.getString("remark");
                                    String state_reason = data.getString("state_reason");
                                    int state = data.getInt("state");
                                    Circle circle = new Circle();
                                    circle.setState(state);
                                    circle.setTitle(title);
                                    circle.setContent(remark);
                                    circle.setReplyName(state_reason);
                                    ActivityUtil.startActivityWithExtra(AllCircleActivity.this, CircleCreateActivity.class, "group_data", circle);
                                } else if (dataObj.getString("Code").equals("unauth_realname")) {
                                    new ConfirmDialog(AllCircleActivity.this, true, "请先完成个人实名认证！",
                                            new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    ApiClient.getAuthInfo(AllCircleActivity.this,
                                                            10,
                                                            new PluginCallback() {
                                                                @Override
                                                                public void onResult(PluginResult result) {
                                                                    switch (result.getStatus()) {
                                                                        case Loading:
                                                                            // The loading dialog shown here is dismissed on the
                                                                            // Finish status below.
                                                                            dialogManager.showLoadingDialog(AllCircleActivity.this);
                                                                            break;
                                                                        case OK:
                                                                            try {
                                                                                JSONObject data = new JSONObject(result.getMessage().toString());
                                                                                data = data.getJSONObject("Data");
                                                                                JSONObject json = data.optJSONObject("idcard");
                                                                                // A missing idcard object counts as state 0. Only
                                                                                // state 12 opens PersonalAuthActivity; every other
                                                                                // value, including 0, shows the under-review toast.
                                                                                int state = json == null ? 0 : json.optInt("state");
                                                                                if (state == 12) {
                                                                                    ActivityUtil.startActivity(AllCircleActivity.this, PersonalAuthActivity.class);
                                                                                } else {
                                                                                    ToastUtil.show(AllCircleActivity.this, "认证正在审核", 1500);
                                                                                }
                                                                            } catch (JSONException ex) {
                                                                                ex.printStackTrace();
                                                                            }
                                                                            break;
                                                                        case Error:
                                                                            ToastUtil.show(AllCircleActivity.this, "获取认证信息失败", 1500);
                                                                            break;
                                                                        case Finish:
                                                                            dialogManager.dismissLoadingDialog();
                                                                            break;
                                                                    }
                                                                }
                                                            }
                                                    );
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            }
                                    ).show();
                                } else {
                                    // Any other failure code opens the creation page without a
                                    // "group_data" extra.
                                    ActivityUtil.startActivity(AllCircleActivity.this, CircleCreateActivity.class);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (result.getStatus().equals(Status.Error)) {
                            // An Error status from checkCreateCircle shows this toast.
                            ToastUtil.show(AllCircleActivity.this, "网络异常", 1500);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 刷新加载
     */
    @Override
    public void onRefresh() {
        // The page is reset at once, while the request runs 500 ms later on the current thread's
        // looper. errorType 1 keeps the existing list visible if the refresh fails.
        pageIndex = 1;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCircles(false, true, 1);
            }
        }, 500);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The page is advanced before the request. errorType 2 makes the error branch undo this
        // increment.
        pageIndex++;
        loadCircles(false, false, 2);
    }

    /**
     * 停止页面加载效果
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    /** 更新当前操作的Cell以及Adapter对应的数据 */
                    if (resultCode != RESULT_OK) {
                        // The cover_image extra is compared with the stored cover of the row at
                        // selectedPosition. Only a different value is written back and the adapter
                        // refreshed.
                        String newCover = data.getStringExtra("cover_image");
                        String oldCover = circles.get(selectedPosition).getCoverImage();
                        if (!newCover.equals(oldCover)) {
                            circles.get(selectedPosition).setCoverImage(newCover);
                            adapter.setData(circles);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

}
