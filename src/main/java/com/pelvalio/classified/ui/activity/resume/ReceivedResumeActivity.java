/*
 * Lists the resumes received for one job posting, which arrives as the "resume_data" extra, and
 * lets the user open or delete them. loadResumes is the single path for the first load,
 * pull-to-refresh, load-more and the reload after a delete. Its callback reads the "Rows" array,
 * appends Recruit objects to recruits, then either builds a new ResumeListAdapter or refreshes the
 * existing one, depending on page. The title bar's right text switches an edit mode in which taps
 * check rows instead of opening ResumeDetailsActivity. Checked rows are tracked twice: selectedIds
 * holds the ids sent to the delete request, and selectedRecruits is kept in step by the adapter
 * callback and the check-all helpers. The check-all button's own label is the state that decides
 * whether the next press checks or unchecks every row.
 */
package com.pelvalio.classified.ui.activity.resume;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.ui.adapter.ResumeListAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")

public class ReceivedResumeActivity extends BaseActivity implements View.OnClickListener, ResumeListAdapter.OnItemCheckListener,
        LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

    private XListView listView;
    private LoadingLayout loadingLayout;
    private ResumeListAdapter adapter;
    /**
     * recruits is the list the adapter shows and stays null until the first successful response.
     * The edit button stays hidden until rows arrive, so the edit handler never runs before the
     * list exists.
     */
    private List<Recruit> recruits, selectedRecruits;
    private MainTitleBar titleBar;
    /**
     * The item click handler reads this flag to choose between checking a row and opening its
     * details.
     */
    private boolean selectMode;

    private TextView checkAllButton, deleteButton;


    private LinearLayout checkAllDeleteLayout;
    private TextView countText;
    /**
     * 1-based page number sent with every list request. It is reset to 1 before each full reload,
     * raised before load-more and lowered again if that load fails. updateAdapter also reads it to
     * decide whether to build a new adapter.
     */
    private int page;
    /**
     * 选中简历的id（在请求接口时使用）
     */
    private List<String> selectedIds;
    private int editState = 0;//0为不能编辑，1为编辑
    private Recruit resumeData;

    @Override
    public void initActivityName() {
        activityName = "ReceivedResumeActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before findViews looks up views, and bindListeners uses those
        // views and starts the first load.
        setContentView(R.layout.activity_received_resume);
        findViews();
        bindListeners();
    }

    public void findViews() {
        listView = (XListView) findView(R.id.listView);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        checkAllButton = (TextView) findView(R.id.bt_checkAll);
        deleteButton = (TextView) findView(R.id.bt_delete);
        checkAllDeleteLayout = (LinearLayout) findView(R.id.check_all_delete);
        countText = (TextView) findView(R.id.tv_count);
        selectMode = false;//开关，用于编辑模式
        selectedRecruits = new ArrayList<>();//选中的简历
        selectedIds = new ArrayList<>();//选中的简历的ids

    }

    private void bindListeners() {
        loadingLayout.setOnRefreshListener(this);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        checkAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        titleBar.setTitle_right_textVisibility(View.GONE);
        // The extra must be present: its counts fill the header line and its id names the posting
        // in every list request.
        resumeData = (Recruit) getIntent().getSerializableExtra("resume_data");
        countText.setText("新收到简历" + resumeData.getNum() + "　历史简历" + resumeData.getJobNum());
        page = 1;
        // The first load shows the loading overlay, starts a fresh list and uses action 0, so a
        // failure shows the full connection-failed screen.
        loadResumes(true, true, 0);

        //点击条目
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //编辑模式下
                if (selectMode) {
                    // The code treats position 0 as a non-data row, so position - 1 is the index
                    // into recruits.
                    toggleChecked(position - 1);

                    if (recruits.get(position - 1).isChecked()) {
                        // An id is added only when the row became checked. Unchecking removes that
                        // id's string form from selectedIds.
                        if (!selectedIds.contains((recruits.get(position - 1))
                                .getId())) {
                            selectedIds.add(String.valueOf(recruits.get(
                                    position - 1).getId()));
                            StringUtils.removeDuplicates(selectedIds);// 去掉集合中的重复元素

                        }
                    } else {
                        StringUtils.removeItem(selectedIds, String.valueOf(recruits.get(
                                position - 1).getId()));

                    }
                    // The label shows "select all" while fewer ids are held than rows are loaded.
                    // For example, 2 of 3 rows selected keeps "全选", and 3 of 3 switches it to
                    // "取消全选".
                    if (recruits.size() > 0
                            && selectedIds.size() < recruits.size()) {
                        checkAllButton.setText("全选");
                    } else {
                        checkAllButton.setText("取消全选");
                    }
                    if (selectedIds.size() == 0) {
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setEnabled(true);
                    }

                    adapter.notifyDataSetChanged();

                } else {

                    // Outside edit mode a tap opens the details screen with the row id as
                    // "detail_id" and "PostResume" as "resume_mode". A position with no backing
                    // row is ignored.
                    try {
                        ActivityNavigator.startActivity(ReceivedResumeActivity.this, ResumeDetailsActivity.class, "detail_id", recruits.get(position - 1).getId(),
                                "resume_mode", "PostResume");
                    } catch (IndexOutOfBoundsException ex) {
                    }
                }
            }
        });

        // 编辑按钮的响应
        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightTextClickListener() {

            @Override
            public void onRightTextClick() {
                // Entering edit mode turns off pull-refresh and paging, so the list cannot reload
                // under a selection. It also clears old selections and sets the selected flag on
                // every row.
                if (editState == 0) {

                    titleBar.setTitle_right_text("完成");
                    listView.hideHeader();
                    listView.setPullLoadEnable(false);
                    listView.hideFooter();
                    listView.setPullRefreshEnable(false);
                    listView.setAutoLoadEnable(false);
                    selectedRecruits.clear();// 清空上次的选择
                    selectMode = true;

                    for (Recruit simple : recruits) {
                        simple.setSelected(selectMode);
                    }
                    deleteButton.setEnabled(false);
                    // The check-all and delete bar only appears when there are rows to act on.
                    if (recruits.size() == 0) {
                        checkAllDeleteLayout.setVisibility(View.GONE);
                    } else {
                        checkAllDeleteLayout.setVisibility(View.VISIBLE);
                    }

                    editState = 1;
                } else {
                    // Leaving edit mode restores paging, clears each row's checked and selected
                    // flags, empties selectedIds and resets the check-all label.
                    titleBar.setTitle_right_text("编辑");
                    listView.showHeader();
                    listView.showFooter();
                    listView.setPullLoadEnable(true);
                    listView.setPullRefreshEnable(true);
                    listView.setAutoLoadEnable(true);

                    if (selectMode) {
                        selectedRecruits.clear();
                        for (Recruit recruit : recruits) {
                            recruit.setChecked(false);
                            recruit.setSelected(false);
                        }// 清楚状态
                        selectMode = false;
                    }

                    checkAllButton.setText("全选");
                    selectedIds.clear();

                    checkAllDeleteLayout.setVisibility(View.GONE);
                    // A list shorter than one 20-row page has no more to load, so paging is
                    // switched back off. For example, 12 rows show the "no more" footer.
                    if (recruits.size() < 20) {
                        listView.setFooterText("没有更多了");
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    }
                    if (recruits.size() == 0) {
                        listView.setVisibility(View.GONE);
                    }
                    editState = 0;

                }
            }

        });
    }


    @Override
    public void onRefresh() {
        // Called by the loading layout's retry. It reloads page 1 with the overlay and clears the
        // list.
        page = 1;
        loadResumes(true, true, 0);
    }

    @Override
    public void onPullRefresh() {
        // Pull-to-refresh waits 500 ms on a main-thread Handler, then reloads page 1 without the
        // overlay. Action 1 means a failure only shows a toast.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                page = 1;
                loadResumes(false, true, 1);
            }
        };
        handler.postDelayed(r, 500);
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the rows already loaded. If the request fails, the Error branch lowers
        // page again, so the next attempt asks for the same page.
        page++;
        loadResumes(false, false, 2);
    }


    /**
     * Returns the "Rows" array, or null when the reply is not a JSON object or has no such array.
     * The caller treats null the same as an empty array.
     */
    private JSONArray parseRows(String response) {
        JSONObject jsonObject;
        JSONArray rows = null;
        try {
            jsonObject = new JSONObject(response);
            rows = jsonObject.getJSONArray("Rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }


    /**
     * @param showLoading loading图片
     * @param clearList   是否清空
     * @param action      加载数据方式 0主动,1下拉,2上拉
     */
    public void loadResumes(boolean showLoading, final boolean clearList,
                            final int action) {
        // The callback can fire several times per request with different statuses. Each call first
        // stops the list's refresh and load-more indicators.
        CircleApi.getReceivedResumes(this, showLoading, page,
                resumeData.getId(),
                new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        switch (result.getStatus()) {
                            case Loading:
                                loadingLayout.showLoading();
                                break;
                            case Finish:
                                loadingLayout.stopLoadingAnim();
                                break;
                            case OK:
                                loadingLayout.hideLoadingView();
                                // A fresh list is created rather than cleared; updateAdapter hands
                                // it to the adapter. Every caller that clears also sets page to 1,
                                // so a cleared list always gets a new adapter.
                                if (clearList) {
                                    recruits = new ArrayList<>();
                                }
                                JSONArray rows = parseRows(String.valueOf(result.getMessage()));
                                // With no rows and nothing loaded, the empty view is shown and the
                                // edit controls are hidden. With earlier rows present, the
                                // previous page was the last one, so paging stops.
                                if (rows == null || rows.length() == 0) {
                                    if (recruits.size() == 0) {
                                        loadingLayout.showNullInfo();
                                        checkAllDeleteLayout.setVisibility(View.GONE);
                                        titleBar.setTitle_right_textVisibility(View.GONE);
                                    } else {
                                        listView.setPullLoadEnable(false);
                                        listView.setAutoLoadEnable(false);
                                        listView.setFooterText("没有更多了");
                                    }
                                    return;
                                }
                                titleBar.setTitle_right_textVisibility(View.VISIBLE);
                                // A page shorter than 20 rows is taken as the last page. For
                                // example, 20 rows keep load-more on, while 7 rows turn it off.
                                if (rows.length() < 20) {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.setFooterText("没有更多了");
                                } else {
                                    listView.setAutoLoadEnable(true);
                                    listView.setPullLoadEnable(true);
                                    listView.showFooter();
                                }

                                addResumes(rows);
                                updateAdapter();
                                break;
                            case Error:
                                // The reaction depends on how the load started: 0 shows the
                                // failure screen, 1 shows a toast, and 2 marks the footer as
                                // failed. Only an appending load-more rolls page back; the
                                // post-delete reload uses action 2 with clearList true, so it
                                // keeps page at 1.
                                switch (action) {
                                    case 0:
                                        loadingLayout.showConnectFail();
                                        break;
                                    case 1:
                                        ToastUtil.show(ReceivedResumeActivity.this, "刷新失败", 1500);
                                        break;
                                    case 2:
                                        if (!clearList) {
                                            page--;
                                        }
                                        listView.setLoadMoreFailed();
                                        break;
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Each row gives id, name, age and sex from its nested "resume" object, and add_time and the
     * posting title from the row and its "recruit" object. The age is stored through setBirth. A
     * row lacking either nested object is skipped after its stack trace is printed.
     */
    private void addResumes(JSONArray rows) {
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject jsonObject = rows.getJSONObject(i);
                JSONObject resume = jsonObject.getJSONObject("resume");
                String resumeId = resume.optString("id");
                String resumeName = resume.optString("name");
                String resumeAge = resume.optString("age");
                int sex = resume.optInt("sex");
                String resumeTime = jsonObject.optString("add_time");
                String jobTitle = jsonObject.getJSONObject("recruit").optString("title");
                Recruit info = new Recruit();
                info.setId(resumeId);
                info.setName(resumeName);
                info.setTime(resumeTime);
                info.setJobTitle(jobTitle);
                info.setSex(sex);
                info.setBirth(resumeAge);
                recruits.add(info);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateAdapter() {
        // Page 1 gets a new adapter with this activity as its check listener. Later pages pass the
        // grown list to the existing adapter and redraw it.
        if (page == 1) {
            adapter = new ResumeListAdapter(this, recruits);
            adapter.setOnShowItemClickListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(recruits);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 多选时勾选的回调
     *
     * @param recruit
     */
    @Override
    public void onItemCheckedChanged(Recruit recruit) {

        // Keeps selectedRecruits in step with the row's checked flag without adding the same row
        // twice.
        if (recruit.isChecked() && !selectedRecruits.contains(recruit)) {
            selectedRecruits.add(recruit);
        } else if (!recruit.isChecked() && selectedRecruits.contains(recruit)) {
            selectedRecruits.remove(recruit);
        }
    }

    //checkbox的勾选和取消
    private void toggleChecked(int position) {
        // Only flips the checked flag. The click handler then updates selectedIds, the labels and
        // the adapter.
        Recruit recruit = recruits.get(position);
        if (recruit.isChecked()) {
            recruit.setChecked(false);
        } else {
            recruit.setChecked(true);
        }
    }

    //全选
    private void checkAll() {
        for (Recruit recruit : recruits) {
            if (!recruit.isChecked()) {
                recruit.setChecked(true);
                if (!selectedRecruits.contains(recruit)) {
                    selectedRecruits.add(recruit);
                }
            }
        }
        // Delete is enabled after checking every row, even when recruits is empty.
        deleteButton.setEnabled(true);
    }

    //全不选
    private void uncheckAll() {
        for (Recruit recruit : recruits) {
            recruit.setChecked(false);
            if (selectedRecruits.contains(recruit)) {
                selectedRecruits.remove(recruit);
            }
        }
        deleteButton.setEnabled(false);
    }


    private void toggleCheckAll() {
        // The button's current label decides the action. Selecting all appends every row id, and
        // removeDuplicates is then called on ids that were already there from single taps.
        // Deselecting all empties the id list.
        if ("全选".equals(checkAllButton.getText().toString())) {

            checkAll();
            adapter.notifyDataSetChanged();
            checkAllButton.setText("取消全选");

            for (int i = 0; i < recruits.size(); i++) {
                selectedIds.add(String.valueOf(recruits.get(i).getId()));
            }

            StringUtils.removeDuplicates(selectedIds);
        } else if ("取消全选".equals(checkAllButton.getText().toString())) {
            uncheckAll();
            adapter.notifyDataSetChanged();
            checkAllButton.setText("全选");
            selectedIds.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_checkAll:// 全选按钮的点击事件
                toggleCheckAll();
                break;
            case R.id.bt_delete:// 删除按钮点击
                // The confirm dialog is held in the base class field messageDialog. Confirming
                // sends the current selectedIds to the delete request.
                messageDialog = new ConfirmDialog(this, true, "是否确定删除？",
                        new ConfirmDialog.ConfirmListener() {

                            @Override
                            public void onConfirm() {
                                //   请求接口
                                CircleApi.deleteReceivedResumes(ReceivedResumeActivity.this,
                                        selectedIds,
                                        new ResultCallback() {
                                            @Override
                                            public void onResult(PluginResult result) {
                                                JSONObject object;
                                                try {
                                                    object = new JSONObject(String.valueOf(result.getMessage()));
                                                    // A missing "Success" reads as false. A reply
                                                    // that cannot be read shows a failure toast.
                                                    boolean isSuccess = object.optBoolean("Success");
                                                    if (!isSuccess) {
                                                        // If the failure reply has no "Message", getString
                                                        // throws and the catch below shows the generic
                                                        // failure toast.
                                                        ToastUtil.show(ReceivedResumeActivity.this, object.getString("Message"),
                                                                1500);
                                                    } else {
                                                        ToastUtil.show(ReceivedResumeActivity.this, "删除成功", 1500);
                                                        // After a successful delete the selection state is
                                                        // reset and page 1 is reloaded into a fresh list.
                                                        // editState and selectMode are left unchanged, so
                                                        // the screen stays in edit mode.
                                                        selectedIds.clear();
                                                        selectedRecruits.clear();
                                                        deleteButton.setEnabled(false);
                                                        checkAllButton.setText("全选");
                                                        page = 1;
                                                        loadResumes(false, true, 2);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    ToastUtil.show(ReceivedResumeActivity.this, "删除失败", 1500);
                                                }

                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                messageDialog.show();
                break;
        }
    }

}
