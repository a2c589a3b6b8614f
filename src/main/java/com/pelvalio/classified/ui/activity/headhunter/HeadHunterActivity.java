/*
 * Shows a paged list of recruitment orders with pull-to-refresh and load-more, plus a company name
 * from the intent and an avatar from preferences. Every request goes through requestRecruits,
 * which asks CircleApi.loadRecruits for page pageIndex and passes each reported state to
 * handleResult. Along with the state it passes whether to start a new list and which kind of
 * request it was. handleResult parses the reply's Rows into the shared recruits list, sets the
 * footer and load-more flags from the page size, and hands the list to showRecruits. showRecruits
 * builds a new adapter on page 1 and otherwise updates the existing one. pageIndex is the shared
 * state: refresh resets it to 1, load more increments it first, and a failed load more steps it
 * back.
 */
package com.pelvalio.classified.ui.activity.headhunter;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.ui.adapter.RecruitAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猎聘首页
 */

public class HeadHunterActivity extends BaseActivity implements View.OnClickListener,
        XListView.OnXListViewListener {
    /**
     * Page number sent to the server; starts at 1 and decides in showRecruits whether a new
     * adapter is built.
     */
    private int pageIndex;
    private Button nextButton;
    private Button saveButton;
    private XListView listView;
    private RecruitAdapter adapter;
    private LoadingLayout loadingLayout;
    private MainTitleBar titleBar;
    private RelativeLayout applyLayout;
    /**
     * Rows gathered across pages; replaced with a fresh list when a request runs with needUpdate
     * true, and appended to otherwise.
     */
    private List<Recruit> recruits;
    private CircleImageView avatarView;
    private TextView companyNameView;

    @Override
    public void initActivityName() {
        activityName = "HeadHunterActivity";
    }

    @Override
    public void initListeners() {
        // The layout is set and the views are looked up here, so every view field is null until
        // this method runs.
        setContentView(R.layout.activity_hunter_main);
        initViews();
        initData();
    }

    public void initViews() {
        listView = (XListView) findView(R.id.listView);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        nextButton = (Button) findView(R.id.bt_next);
        saveButton = (Button) findView(R.id.publish_save);
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        applyLayout = (RelativeLayout) findView(R.id.layout_apply);
        avatarView = (CircleImageView) findView(R.id.avatar);
        companyNameView = (TextView) findView(R.id.tv_com_name);
    }

    private void initData() {
        companyNameView.setText(getIntent().getStringExtra("com_name"));
        // Avatar URL read from preferences, falling back to an empty string when none is stored.
        imageLoader.displayImage(preferences.getString("avatar", ""), avatarView);
        saveButton.setText("需要猎头服务");
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        nextButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightTextClickListener() {
            @Override
            public void onRightTextClick() {
                dialogManager.callPhone(HeadHunterActivity.this, "000-00000000", null);
            }
        });

        // Page 1 with needUpdate true starts a fresh list, and type 0 makes a failure show the
        // full error layout rather than a toast.
        pageIndex = 1;
        // type: 0 = initial load, 1 = refresh, 2 = load more
        requestRecruits(true, true, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position minus 1 skips the XListView header row; a tap on the header (index
                    // -1) or on the footer (index equal to the size) falls outside recruits and is
                    // absorbed by the catch.
                    ActivityNavigator.navigate(HeadHunterActivity.this, HeadHunterDetailActivity.class,
                            "detail_id", recruits.get(position - 1).getId());
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * needUpdate and type are final so the callback can capture them and tell handleResult how to
     * merge rows and report errors; showProgress is only forwarded.
     */
    private void requestRecruits(boolean showProgress, final boolean needUpdate, final int type) {
        CircleApi.loadRecruits(this, showProgress, pageIndex, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                handleResult(result, needUpdate, type);
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // pageIndex is reset at once, while the request is posted 500 ms later with needUpdate
        // true so the list is rebuilt from page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestRecruits(false, true, 1);
            }
        }, 500L);

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and needUpdate false keeps the earlier rows so
        // the new page is appended; on failure handleResult rolls pageIndex back.
        pageIndex++;
        requestRecruits(false, false, 2);
    }

    public void handleResult(PluginResult result, boolean needUpdate, int type) {
        // Both pull indicators are stopped on each callback, Loading included, so neither the
        // header nor the footer keeps spinning after a reply.
        stopRefreshAndLoad();
        switch (result.getStatus()) {
            case Loading:
                loadingLayout.showLoading();
                break;
            case OK:
                if (needUpdate) {
                    // A new list is made only when needUpdate is true, so on load more recruits
                    // still holds the earlier pages.
                    recruits = new ArrayList<>();
                }
                JSONArray array = parseRows(result.getMessage().toString());
                // A reply that isn't JSON or lacks Rows is treated as an empty page.
                if (array == null) {
                    array = new JSONArray();
                }

                loadingLayout.showContent();
                if (array.length() == 0) {
                    // An empty page with no rows at all shows the apply layout, while an empty
                    // page after earlier pages only ends paging.
                    if (recruits.size() == 0) {
                        applyLayout.setVisibility(View.VISIBLE);
                    } else {
                        applyLayout.setVisibility(View.GONE);
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                        listView.setFooterText("没有更多了");

                    }
                } else {
                    applyLayout.setVisibility(View.GONE);

                    // 20 is treated as a full page: a shorter page, for example 7 rows, is taken
                    // as the last one and switches paging off, while exactly 20 resets the footer
                    // and keeps paging on.
                    if (array.length() < 20) {
                        listView.setFooterText("没有更多了");
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    } else {
                        listView.resetFooter();
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    }
                    try {
                        parseRecruits(array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs even for an empty page, so on page 1 the list view always gets a fresh
                // adapter over the current list.
                showRecruits(recruits);
                break;
            case Error:
                switch (type) {
                    case 0:
                        loadingLayout.showError();
                        break;
                    case 1:
                        ToastUtil.show(this, "刷新失败", 1500L);
                        break;
                    case 2:
                        // Undoes the increment from onLoadMore so that a retry asks for the same
                        // page; the guard keeps pageIndex from going below 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        listView.showLoadFailed();
                        break;
                    default:
                        break;
                }
                break;
            case Finish:
                loadingLayout.hideLoading();
                break;
            default:
                break;
        }
    }

    public JSONArray parseRows(String string) {
        JSONArray result = null;
        try {
            JSONObject jsonOb = new JSONObject(string);
            result = jsonOb.getJSONArray("Rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void showRecruits(List<Recruit> list) {
        // Page 1 gets a new adapter over the list; later pages pass the grown list to the existing
        // adapter, which an earlier page 1 result must have created.
        if (pageIndex == 1) {
            adapter = new RecruitAdapter(this, list);
            listView.setAdapter(adapter);
        } else {
            adapter.updateRecruits(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void parseRecruits(JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject object = rows.getJSONObject(i);
            // The opt getters give an empty string or 0 for missing fields instead of throwing, so
            // an incomplete row still becomes a Recruit.
            String id = object.optString("id");
            int total = object.optInt("num_person_total");
            String time = object.optString("add_time");
            // state is stored through setState and work_state through setStatus.
            int workState = object.optInt("state");
            int endState = object.optInt("work_state");
            // payable_money is divided by 100 before formatting; for example, 150000 becomes
            // 1500.0 and is then passed to StringUtils.formatMoney.
            double salaryNum = object.optDouble("payable_money") / 100;
            int jobNum = object.optInt("num_job_total");
            Recruit recruit = new Recruit();
            recruit.setId(id);
            recruit.setTotal(total);
            recruit.setTime(time);
            recruit.setState(workState);
            recruit.setStatus(endState);
            recruit.setSalary(StringUtils.formatMoney(salaryNum) + "");
            recruit.setJobNum(jobNum);
            recruits.add(recruit);
        }
    }

    public void stopRefreshAndLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both buttons open the same service dialog.
            case R.id.bt_next:
            case R.id.publish_save:
                dialogManager.showServiceDialog(this);
                break;
            default:
                break;
        }
    }
}
