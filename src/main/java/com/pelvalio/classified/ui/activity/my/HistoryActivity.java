/*
 * Shows two stored histories, browsed items and calls, in one pull-to-refresh list, with tabs that
 * swap which adapter is attached and an edit mode for deleting several rows at once. Each tab
 * keeps a full list loaded from its DAO and a page that is a prefix of it handed to the adapter:
 * 10 rows at first, grown by load-more. Each tab also keeps a list of checked beans and a list of
 * selected ids as strings. The title bar's right text toggles edit mode, which sets a show flag on
 * every loaded bean and turns off pull refresh and loading until edit mode ends. Row taps either
 * toggle selection, keeping the select-all and delete buttons in step, or open a detail screen
 * chosen by the bean's type; a confirmed deletion removes the selected ids through the DAO and
 * reloads that tab from its first page. The scanned list loads when the screen opens, and the call
 * list only when its tab is chosen or refreshed.
 */
package com.pelvalio.classified.ui.activity.my;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.database.AnalyticsHelper;
import com.pelvalio.classified.core.db.dao.CallHistoryDao;
import com.pelvalio.classified.database.ScannedHistoryDao;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.ui.activity.company.ComDetailsActivity;
import com.pelvalio.classified.ui.activity.info.JobWantedDetailsActivity;
import com.pelvalio.classified.ui.activity.info.NewsActivity;
import com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity;
import com.pelvalio.classified.ui.activity.info.WantedBuyDetailsActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.adapter.CallHistoryAdapter;
import com.pelvalio.classified.ui.adapter.ScannedHistoryAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史和通话历史
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener, ScannedHistoryAdapter.ItemClickListener, CallHistoryAdapter.OnCallItemCheckListener, XListView.OnXListViewListener {

    private MainTitleBar titleBar;
    /**
     * The single list shared by both tabs; switching tabs swaps its adapter rather than showing a
     * separate view.
     */
    private XListView listView;

    /**
     * Its text, 全选 or 取消全选, is read back by toggleSelectAllScanned and toggleSelectAllCall to
     * decide whether to select or deselect, so every place that sets this text also sets what the
     * next tap does.
     */
    private TextView selectAllView;
    private TextView deleteView;
    private TextView scannedTab;
    private TextView callTab;
    /**
     * Tab indicators; switchTab shows one and hides the other.
     */
    private TextView scannedLine;
    private TextView callLine;

    /**
     * Holds the select-all and delete buttons, and is visible only in edit mode while the current
     * tab has rows.
     */
    private LinearLayout editLayout;

    private ScannedHistoryAdapter scannedAdapter;
    private CallHistoryAdapter callAdapter;
    /**
     * Full result of the DAO's queryAll for each tab, replaced on every reload. Row clicks index
     * into these lists, not into the pages.
     */
    private List<ItemBean> scannedItems;
    private List<ItemBean> callItems;
    /**
     * Prefixes of the full lists that the adapters display: a subList view starting at index 0, or
     * the full list itself when it has fewer than 10 rows. Because a page starts at 0, a row's
     * position on the page is also its index in the full list.
     */
    private List<ItemBean> scannedPage;
    private List<ItemBean> callPage;
    /**
     * Beans currently checked, kept in step by the adapter callbacks and the select-all helpers;
     * deletion does not read these lists but uses the id lists instead.
     */
    private List<ItemBean> callChecked;
    private List<ItemBean> scannedChecked;
    /**
     * Ids, as strings, of the rows selected for deletion; these are what deleteScanned and
     * deleteCall pass to the DAOs.
     */
    private List<String> scannedSelectedIds;
    private List<String> callSelectedIds;
    /**
     * Static, so one value is shared by every instance of this activity; initContentView sets it
     * back to false so each new screen starts outside edit mode.
     */
    private static boolean editMode = false;

    /**
     * Decides which branch the title bar click runs, while editMode is what the item, tab and
     * delete code reads.
     */
    private int editState = 0; // 编辑状态，0 为不可编辑，1为可编辑

    private CallHistoryDao callHistoryDao;
    private ScannedHistoryDao scannedHistoryDao;
    /**
     * True while the call tab is shown; every click, refresh, load-more and delete path branches
     * on it to pick the tab's lists and adapter.
     */
    private boolean showingCall = false;

    /**
     * Size of the next page shown by load-more; it starts at 20 because the first page already
     * holds 10 rows.
     */
    private int scannedPageSize = 20;

    private int callPageSize = 20;

    @Override
    public void initActivityName() {
        this.activityName = "HistoryActivity";
    }

    @Override
    public void initContentView() {
        editMode = false;
        setContentView(R.layout.activity_history);

        // initView must run first, because it creates the lists and DAOs that initListener uses
        // through setupScannedList.
        initView();
        initListener();
    }

    public void initView() {
        titleBar = (MainTitleBar) findView(R.id.history_title);
        listView = (XListView) findView(R.id.lv_info_history);
        editLayout = (LinearLayout) findView(R.id.edit_history);
        scannedTab = (TextView) findView(R.id.scanned_his);
        callTab = (TextView) findView(R.id.call_his);
        selectAllView = (TextView) findView(R.id.check_all);
        deleteView = (TextView) findView(R.id.delete_his);
        scannedLine = (TextView) findView(R.id.scanned_line);
        callLine = (TextView) findView(R.id.call_line);
        scannedPage = new ArrayList<ItemBean>();
        scannedChecked = new ArrayList<ItemBean>();
        callPage = new ArrayList<ItemBean>();
        callChecked = new ArrayList<ItemBean>();
        scannedSelectedIds = new ArrayList<String>();
        callSelectedIds = new ArrayList<String>();
        callHistoryDao = new CallHistoryDao(this);
        scannedHistoryDao = new ScannedHistoryDao(this);
        AnalyticsHelper.init(this);
    }

    private void initListener() {
        // 默认显示的是浏览历史
        titleBar.showRightText();
        // Must come before switchTab and the handlers below, because it creates scannedAdapter,
        // which the title bar handler notifies without a null check.
        setupScannedList();
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        switchTab(scannedLine, callLine);

        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        scannedTab.setOnClickListener(this);
        callTab.setOnClickListener(this);

        //标题栏右边文字设置
        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightTextClickListener() {
            // Each tap of the right title text either enters or leaves edit mode, depending on
            // editState.
            @Override
            public void onRightTextClick() {
                if (editState == 0) {// 进入编辑状态
                    // 取消下拉事件
                    listView.hideHeader();
                    // 取消自动加载、滑动加载
                    listView.hideFooter();
                    // 取消下拉刷新
                    listView.setPullRefreshEnable(false);
                    listView.setPullLoadEnable(false);
                    listView.setAutoLoadEnable(false);
                    titleBar.setTitle_right_text("完成");
                    editMode = true;
                    // Marks every bean in both loaded lists with the edit flag. callItems stays
                    // null until the call tab has been opened, hence the null check.
                    scannedChecked.clear();
                    if (scannedItems != null) {
                        for (ItemBean bean : scannedItems) {
                            bean.setShow(editMode);
                        }
                    }
                    callChecked.clear();
                    if (callItems != null) {
                        for (ItemBean bean : callItems) {
                            bean.setShow(editMode);
                        }
                    }
                    // Delete starts disabled; handleItemClick and the select-all helpers enable it
                    // once an id is selected.
                    deleteView.setEnabled(false);
                    editState = 1;
                    // Only the visible tab's edit layout and adapter are refreshed here; the other
                    // tab's are set when it is switched to.
                    if (!showingCall) {
                        updateEditLayout(scannedPage);
                        scannedAdapter.notifyDataSetChanged();
                    } else {
                        updateEditLayout(callPage);
                        callAdapter.notifyDataSetChanged();
                    }
                } else {// 完成编辑
                    // 下拉刷新，上拉是否开始加载可用
                    listView.showHeader();
                    listView.showFooter();
                    listView.setPullRefreshEnable(true);
                    updateFooter(scannedItems, scannedPage);
                    titleBar.setTitle_right_text("编辑");
                    // Clears both the checked and the show flag on every bean, so no row keeps a
                    // selection after edit mode ends; the checked and id lists are emptied to
                    // match.
                    if (editMode) {
                        scannedChecked.clear();
                        if (scannedItems != null) {
                            for (ItemBean bean : scannedItems) {
                                bean.setChecked(false);
                                bean.setShow(false);
                            }
                        }
                        callChecked.clear();
                        if (callItems != null) {
                            for (ItemBean bean : callItems) {
                                bean.setChecked(false);
                                bean.setShow(false);
                            }
                        }
                        editMode = false;
                    }
                    selectAllView.setText("全选");
                    editLayout.setVisibility(View.GONE);
                    scannedSelectedIds.clear();
                    callSelectedIds.clear();
                    editState = 0;
                    // The visible tab's footer and adapter are refreshed last, after all flags
                    // have been reset.
                    if (showingCall) {
                        updateFooter(callItems, callPage);
                        callAdapter.notifyDataSetChanged();
                    } else {
                        updateFooter(scannedItems, scannedPage);
                        scannedAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // 点击监听，针对非编辑模式和编辑模式操作时作响应
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception on the click path, such as an index outside the list or a bean
                // whose type is null, is caught and ignored, so that tap has no effect.
                try {
                    if (!showingCall) {
                        // The list position is one past the data index, hence position - 1.
                        // handleItemClick receives the unshifted position and applies the same
                        // shift again when toggling or opening.
                        ItemBean bean = scannedItems.get(position - 1);
                        handleItemClick(bean, scannedItems, position, scannedSelectedIds);
                        scannedAdapter.notifyDataSetChanged();
                    } else {
                        ItemBean bean = callItems.get(position - 1);
                        handleItemClick(bean, callItems, position, callSelectedIds);
                        callAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Maps a clicked position back to its bean, using the same one-row shift as the click
     * listener, and opens that bean's details.
     */
    private void openDetailAt(int position, List<ItemBean> list) {
        ItemBean bean = list.get(position - 1);
        String type = bean.getType();
        openDetail(type, bean);
    }

    /**
     * Picks the detail screen by matching type against six fixed labels, passing the bean's id
     * under the extra key detail_id. A type that matches none opens nothing, and a null type
     * throws.
     */
    public void openDetail(String type, ItemBean bean) {
        // 根据每个信息的type做相应的跳转
        if (type.equals("供应信息")) {
            ActivityNavigator.startActivity(HistoryActivity.this, SupplyDetailsActivity.class, "detail_id", bean.getId());
        }
        if (type.equals("求购信息")) {
            ActivityNavigator.startActivity(HistoryActivity.this, WantedBuyDetailsActivity.class, "detail_id", bean.getId());
        }
        if (type.equals("企业招聘")) {
            ActivityNavigator.startActivity(HistoryActivity.this, RecruitmentDetailsActivity.class, "detail_id", bean.getId());
        }
        if (type.equals("求职信息")) {
            ActivityNavigator.startActivity(HistoryActivity.this, JobWantedDetailsActivity.class, "detail_id", bean.getId());
        }
        if (type.equals("行业资讯")) {
            ActivityNavigator.startActivity(HistoryActivity.this, NewsActivity.class, "detail_id", bean.getId());
        }
        if (type.equals("企业黄页")) {
            ActivityNavigator.startActivity(HistoryActivity.this, ComDetailsActivity.class, "detail_id", bean.getId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.scanned_his: // 浏览历史
            // Reuses the scanned adapter and full list already loaded, so switching back keeps the
            // scanned page size and the selected ids.
            showingCall = false;
            if (scannedItems.size() == 0) {
                // 隐藏编辑文字
                titleBar.setTitle_right_textVisibility(View.GONE);
                listView.setFooterText("没有更多了");
            } else {
                titleBar.setTitle_right_textVisibility(View.VISIBLE);
            }
            // In edit mode the show flag is reapplied and the checked list emptied, while the bean
            // check flags and selected ids are kept; updateEditControls then sets the buttons from
            // those ids.
            if (editMode) {
                scannedChecked.clear();
                for (ItemBean bean : scannedItems) {
                    bean.setShow(editMode);
                }
            }
            listView.setAdapter(scannedAdapter);
            updateEditControls(scannedPage, scannedSelectedIds);
            switchTab(scannedLine, callLine);
            updateFooter(scannedItems, scannedPage);
            break;
        case R.id.call_his: // 通话历史
            showingCall = true;
            // The call tab requeries and builds a new adapter on every switch, so its selection is
            // cleared. The scanned tab reuses the adapter and data from setupScannedList, which
            // initListener runs first, so scannedItems is non-null there.
            setupCallList();
            callChecked.clear();
            callSelectedIds.clear();
            if (callItems.size() == 0) {
                // 隐藏编辑文字
                titleBar.setTitle_right_textVisibility(View.GONE);
                listView.setFooterText("没有更多了");
            } else {
                titleBar.setTitle_right_textVisibility(View.VISIBLE);
            }
            if (editMode) {
                scannedChecked.clear();
                for (ItemBean bean : scannedItems) {
                    bean.setShow(editMode);
                }
            }
            // Outside edit mode this hides the edit layout that setupCallList makes visible for a
            // non-empty list. In edit mode, with the selection just cleared, it leaves delete
            // disabled and shows 全选 for a non-empty page.
            updateEditControls(callPage, callSelectedIds);

            listView.setAdapter(callAdapter);
            switchTab(callLine, scannedLine);
            updateFooter(callItems, callPage);
            break;
        case R.id.check_all: // 全选按钮,处理全选及取消全选
            // Select-all acts only on the visible tab's current page, not on rows that load-more
            // has not yet shown.
            if (showingCall) {
                toggleSelectAllCall();
            } else {
                toggleSelectAllScanned();
            }
            break;
        case R.id.delete_his: // 删除按钮
            // Deletion happens only after confirmation; cancelling leaves the lists and the
            // selection unchanged.
            messageDialog = new ConfirmDialog(HistoryActivity.this, true, "是否确定删除？", new ConfirmDialog.ConfirmListener() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // Deletes from whichever tab is shown when confirm is pressed, then dismisses
                    // the dialog and shows a toast.
                    if (showingCall) {
                        deleteCall();
                    } else {
                        deleteScanned();
                    }
                    messageDialog.dismiss();
                    ToastUtil.show(HistoryActivity.this, "操作成功", 1500L);
                }
            });
            messageDialog.show();
            break;
        }
    }

    private void switchTab(TextView show, TextView hide) {
        show.setVisibility(View.VISIBLE);
        hide.setVisibility(View.GONE);
    }

    /**
     * Flips only the bean's checked flag at position - 1; the caller updates the id list.
     */
    private void toggleChecked(int position, List<ItemBean> list) {
        ItemBean bean = list.get(position - 1);
        if (bean.isChecked()) {// 针对浏览记录，如果已被选中，变为不选中
            // 不选中
            bean.setChecked(false);
        } else { // 如果未被选中
            // 选中
            bean.setChecked(true);
        }
    }

    /**
     * Checks every bean in list and adds newly checked ones to checked, then appends every bean's
     * id as a string and passes selectedIds to StringUtils.removeDuplicates. Example: for a page
     * of 10 rows with 3 already selected, 10 ids are appended, giving 13 entries before that call.
     */
    private void selectAll(List<ItemBean> list, List<ItemBean> checked, List selectedIds) {
        for (ItemBean bean : list) {
            if (!bean.isChecked()) {
                // 选中
                bean.setChecked(true);
                if (!checked.contains(bean)) {
                    checked.add(bean);
                }
            }
        }
        // 添加删除项的entity列表id
        for (int i = 0; i < list.size(); i++) {
            // 添加id
            selectedIds.add(String.valueOf(list.get(i).getId()));
        }
        StringUtils.removeDuplicates(selectedIds);
    }

    /**
     * Unchecks every bean in list and removes it from checked, then empties selectedIds entirely,
     * including ids of rows outside list.
     */
    private void deselectAll(List<ItemBean> list, List<ItemBean> checked, List selectedIds) {
        for (ItemBean bean : list) {
            // 取消选中
            bean.setChecked(false);
            if (checked.contains(bean)) {
                checked.remove(bean);
            }
        }
        // 清空删除项的id列表
        selectedIds.clear();
    }

    /**
     * Deletes by the selected ids, reloads the full list from the DAO and resets the page to its
     * first 10 rows, so rows shown by earlier load-more calls drop out of view.
     */
    private void deleteScanned() {
        scannedHistoryDao.delete(scannedSelectedIds);
        // 刷新列表
        scannedItems = scannedHistoryDao.queryAll();
        if (scannedItems.size() >= 10) {
            scannedPage = scannedItems.subList(0, 10);
        } else {
            scannedPage = scannedItems;
        }
        scannedChecked.clear();
        // The reloaded beans get the current edit flag, so they keep the same show state as before
        // the deletion.
        for (ItemBean bean : scannedItems) {
            bean.setShow(editMode);
        }
        scannedAdapter.setData(scannedPage);
        scannedAdapter.notifyDataSetChanged();

        resetSelection(scannedSelectedIds, scannedPage);

        // With nothing left, both the edit text and the edit layout are hidden; otherwise both are
        // shown.
        if (scannedItems.size() == 0) {
            titleBar.setTitle_right_textVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows the same steps as deleteScanned, using the call tab's DAO, lists and adapter.
     */
    private void deleteCall() {
        callHistoryDao.delete(callSelectedIds);
        // 刷新列表
        callItems = callHistoryDao.queryAll();
        if (callItems.size() >= 10) {
            callPage = callItems.subList(0, 10);
        } else {
            callPage = callItems;
        }
        callChecked.clear();
        for (ItemBean bean : callItems) {
            bean.setShow(editMode);
        }
        callAdapter.setData(callPage);
        callAdapter.notifyDataSetChanged();

        resetSelection(callSelectedIds, callPage);

        if (callItems.size() == 0) {
            editLayout.setVisibility(View.GONE);
            titleBar.setTitle_right_textVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter callback after a row's check state changes. It adds or removes the bean so that
     * scannedChecked matches the bean's checked flag, and a repeated call with the same state
     * changes nothing.
     */
    @Override
    public void onScannedItemChecked(ItemBean bean) {
        if (bean.isChecked() && !scannedChecked.contains(bean)) {
            scannedChecked.add(bean);
        } else if (!bean.isChecked() && scannedChecked.contains(bean)) {
            scannedChecked.remove(bean);
        }
    }

    /**
     * Call-tab counterpart of onScannedItemChecked, keeping callChecked in step with the beans'
     * checked flags.
     */
    @Override
    public void onCallItemChecked(ItemBean bean) {
        if (bean.isChecked() && !callChecked.contains(bean)) {
            callChecked.add(bean);
        } else if (!bean.isChecked() && callChecked.contains(bean)) {
            callChecked.remove(bean);
        }
    }

    /**
     * The button's current text picks the action, and any other text does nothing. Only callPage
     * rows are affected.
     */
    private void toggleSelectAllCall() {
        // 判断当前view文字来决定处理全选、取消全选
        String checkString = selectAllView.getText().toString();
        if ("全选".equals(checkString)) {
            // 全部选中
            selectAll(callPage, callChecked, callSelectedIds);
            callAdapter.notifyDataSetChanged();
            markAllSelected();
        } else if ("取消全选".equals(checkString)) {
            // 全部取消选中
            deselectAll(callPage, callChecked, callSelectedIds);
            callAdapter.notifyDataSetChanged();
            markNoneSelected();
        }
    }

    /**
     * Scanned-tab counterpart of toggleSelectAllCall, acting on scannedPage.
     */
    private void toggleSelectAllScanned() {
        // 判断当前view文字来决定处理全选、取消全选
        String checkString = selectAllView.getText().toString();
        if ("全选".equals(checkString)) {
            // 全部选中
            selectAll(scannedPage, scannedChecked, scannedSelectedIds);
            scannedAdapter.notifyDataSetChanged();
            markAllSelected();
        } else if ("取消全选".equals(checkString)) {
            // 全部取消选中
            deselectAll(scannedPage, scannedChecked, scannedSelectedIds);
            scannedAdapter.notifyDataSetChanged();
            markNoneSelected();
        }
    }

    @Override
    public void onRefresh() {
        // The reload runs 500 ms later on the thread that created the Handler; stopRefresh then
        // ends the pull-refresh state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!showingCall) {
                    // setupScannedList attaches its adapter and sets the footer itself.
                    // setupCallList does neither, so the call branch does both here.
                    setupScannedList();
                } else {
                    setupCallList();
                    listView.setAdapter(callAdapter);
                    updateFooter(callItems, callPage);
                }
                listView.stopRefresh();
            }
        }, 500L);
    }

    @Override
    public void onLoadMore() {
        // 加载后的数据展示在下一页
        if (!showingCall) {
            showMoreScanned();
            updateFooter(scannedItems, scannedPage);
        } else {
            showMoreCall();
            updateFooter(callItems, callPage);
        }
    }

    /**
     * 更新编辑布局的可见属性
     * 
     * @param list
     *            要展示的数据列表
     */
    private void updateEditLayout(List list) {
        if (list.size() == 0) {
            editLayout.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Title: handleItemClick @Description: 统一的item项的处理方法 @param bean @param
     *         list:item项集合 @param checkedPos @param selectedIds 选中的项ID列表
     */
    private void handleItemClick(ItemBean bean, List list, int checkedPos, List selectedIds) {

        // In edit mode a tap toggles the row and keeps the id list, the select-all text and the
        // delete button in step; otherwise it updates the footer and opens the row's details.
        if (editMode) { // 编辑模式下，如果按下item序号对应的复选框
            // 下拉刷新,上拉加载更多暂时不可用
            listView.hideFooter();
            listView.hideHeader();
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
            toggleChecked(checkedPos, list); // 选择或取消选择
            if (bean.isChecked()) {
                if (!selectedIds.contains(bean.getId())) {
                    selectedIds.add(String.valueOf(bean.getId()));
                    StringUtils.removeDuplicates(selectedIds);
                }
            } else {
                // 如果取消选中，移除集合中的项
                StringUtils.removeValue(selectedIds, String.valueOf(bean.getId()));
            }
            // Compares the id count with the size of the full list passed in. Example: with 12
            // rows and 12 ids the button reads 取消全选; after one row is unchecked, 11 < 12 gives 全选.
            if (list.size() > 0 && selectedIds.size() < list.size()) {
                selectAllView.setText("全选");
            } else {
                selectAllView.setText("取消全选");
            }
            if (selectedIds.size() == 0) {
                deleteView.setEnabled(false);
            } else {
                deleteView.setEnabled(true);
            }
        } else {// 非编辑状态
            // 按规则更新footerview
            updateFooter(list, showingCall ? callPage : scannedPage);
            // 按下的item的项，打开详情页面
            openDetailAt(checkedPos, list);
        }
    }

    /**
     * Shows the first scannedPageSize rows, then raises the size by 10 for the next call, clamped
     * to the list length; lists under 10 rows never grow. Example with 35 rows: the first call
     * shows 20 and sets 30, the next shows 30 and sets 35, and later calls show all 35. With 15
     * rows the size is clamped to 15 and every row shows at once.
     */
    private void showMoreScanned() {
        if (scannedPageSize < 20) {
            scannedPageSize = 20;
        }
        if (scannedPageSize > scannedItems.size()) {
            scannedPageSize = scannedItems.size();
        }
        if (scannedItems.size() >= 10) {
            if (scannedItems.size() < 20) {
                scannedPageSize = scannedItems.size();
            }
            scannedPage = scannedItems.subList(0, scannedPageSize);
            scannedAdapter.setData(scannedPage);
            scannedAdapter.notifyDataSetChanged();
            if (scannedPageSize >= 20) {
                scannedPageSize += 10;
                if (scannedPageSize > scannedItems.size()) {
                    scannedPageSize = scannedItems.size();
                }
            }
        }
    }

    /**
     * Call-tab counterpart of showMoreScanned, with the same growth from 20 in steps of 10 and the
     * same clamping.
     */
    private void showMoreCall() {
        if (callPageSize < 20) {
            callPageSize = 20;
        }
        if (callPageSize > callItems.size()) {
            callPageSize = callItems.size();
        }
        if (callItems.size() >= 10) {
            if (callItems.size() < 20) {
                callPageSize = callItems.size();
            }
            callPage = callItems.subList(0, callPageSize);
            callAdapter.setData(callPage);
            callAdapter.notifyDataSetChanged();
            if (callPageSize >= 20) {
                callPageSize += 10;
                if (callPageSize > callItems.size()) {
                    callPageSize = callItems.size();
                }
            }
        }
    }

    /**
     * 全选清空按钮等的处理
     */
    private void markAllSelected() {
        selectAllView.setText("取消全选");
        deleteView.setEnabled(true);
    }

    private void markNoneSelected() {
        selectAllView.setText("全选");
        deleteView.setEnabled(false);
    }

    /**
     * 清空已选中的id，并按当前一页的记录更新全选按钮和编辑布局
     *
     * @param selectedIds
     *            已选中的项对应的记录
     * @param page
     *            当前一页的记录列表
     */
    private void resetSelection(List selectedIds, List page) {
        selectedIds.clear();
        // The edit layout is hidden here only for an empty page; deleteScanned and deleteCall set
        // its visibility again right after this call.
        if (page.size() != 0) {
            selectAllView.setText("全选");
        } else {
            editLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @Title: updateEditControls @Description: 统一的编辑界面按钮的状态更新方法 @param
     *         page @param selectedIds
     */
    private void updateEditControls(List page, List selectedIds) {

        // Example in edit mode: a page of 10 rows with 4 ids selected shows 全选 and enables delete,
        // and with 10 ids it shows 取消全选.
        if (!editMode) { // 不是编辑模式
            editLayout.setVisibility(View.GONE);
        } else { // 是编辑模式
            // 编辑布局的可见属性
            if (page.size() == 0) {
                editLayout.setVisibility(View.GONE);
            } else {
                editLayout.setVisibility(View.VISIBLE);
            }
            // 更新全选按钮
            if (selectedIds.size() < page.size()) {
                selectAllView.setText("全选");
            } else {
                selectAllView.setText("取消全选");
            }
            // 更新删除按钮
            if (selectedIds.size() == 0) {
                deleteView.setEnabled(false);
            } else {
                deleteView.setEnabled(true);
            }
        }
    }

    /**
     * 浏览历史的数据初始化
     */
    private void setupScannedList() {
        // 构建浏览历史的列表
        scannedItems = scannedHistoryDao.queryAll();
        // updateFooter does nothing for an empty list, so this sets the footer text that an empty
        // history shows.
        if (scannedItems.size() == 0) {
            // 隐藏编辑文字
            titleBar.setTitle_right_textVisibility(View.GONE);
            listView.setFooterText("没有更多了");
        }
        if (editMode) {
            scannedChecked.clear();
            for (ItemBean bean : scannedItems) {
                bean.setShow(editMode);
            }
        }
        // 默认显示10条记录
        if (scannedItems.size() >= 10) {
            scannedPage = scannedItems.subList(0, 10);
        } else {
            scannedPage = scannedItems;
        }
        // A new adapter is built on every call, so a refresh replaces the one the list held; the
        // activity registers as the adapter's item listener.
        scannedAdapter = new ScannedHistoryAdapter(this, scannedPage);
        scannedAdapter.setOnShowItemClickListener(this);
        listView.setAdapter(scannedAdapter);
        updateFooter(scannedItems, scannedPage);
        if (scannedItems.size() == 0) {
            editLayout.setVisibility(View.GONE);
            titleBar.setTitle_right_textVisibility(View.GONE);
        } else {
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
        }
    }

    /**
     * 通话历史数据的初始化
     */
    private void setupCallList() {
        // 整表更新
        callItems = callHistoryDao.queryAll();
        // In edit mode the reloaded call beans get the show flag, as the scanned beans do in
        // setupScannedList.
        if (editMode) {
            scannedChecked.clear();
            for (ItemBean bean : callItems) {
                bean.setShow(editMode);
            }
        }
        if (callItems.size() >= 10) {
            callPage = callItems.subList(0, 10);
        } else {
            callPage = callItems;
        }
        // Unlike setupScannedList, this neither attaches the adapter nor sets the footer; onClick
        // and onRefresh do both after calling it.
        callAdapter = new CallHistoryAdapter(this, callPage);
        callAdapter.setOnCallItemCheckListener(this);
        if (callItems.size() == 0) {
            editLayout.setVisibility(View.GONE);
            titleBar.setTitle_right_textVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
        }
    }

    /**
     * 一页记录设置完成后，设置listview底部footer
     * 
     * @param filterList
     * @param page
     */
    public void updateFooter(List filterList, List page) { // 如果当前一页没有全部展示出来
        // Does nothing for an empty list. Loading stays on while the page is shorter than a list
        // of at least 10 rows; otherwise the footer reads 没有更多了 and loading is off. Example: 25
        // rows with a page of 10 enable loading, and once the page holds all 25, loading stops.
        if (filterList.size() != 0) {
            if (filterList.size() >= 10 && page.size() != filterList.size()) {
                if (filterList.size() > 10 || filterList.size() > page.size()) {
                    listView.showFooter();
                    listView.setAutoLoadEnable(true);
                    listView.setPullLoadEnable(true);
                }
            } else {
                // 如果第一次查询或最后一页的话,显示没有更多了，也不允许上拉加载
                listView.setFooterText("没有更多了");
                listView.setAutoLoadEnable(false);
                listView.setPullLoadEnable(false);
            }
        }
    }
}
