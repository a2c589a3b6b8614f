/*
 * Shows the user's sent job applications as a paged list and lets the user switch into an edit
 * mode to tick entries and delete them with one request. loadData resets state and calls loadList,
 * whose callback turns each response into ItemBeans through parseRows and appendItems, and then
 * rebinds the list in updateAdapter. The host MyResumeActivity forwards its title-bar button
 * clicks to activityListener, which toggles edit mode, and the fragment reports back through
 * StateListener which text and visibility that button should have. setListener must be called
 * before the first load, because loadData and every successful result call listener.
 */
package com.pelvalio.classified.ui.activity.resume;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.adapter.ItemAdapter2;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryResumeFragment extends BaseLazyFragment implements View.OnClickListener, ItemAdapter2.ItemClickListener, LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {
    private XListView listView;
    public ItemAdapter2 adapter;
    private List<ItemBean> items;
    /**
     * 1-based page number sent with each request; onLoadMore raises it and a failed appending
     * load-more lowers it again.
     */
    private int page;
    /**
     * ItemBeans currently ticked, kept in step by checkAll, uncheckAll and onItemCheckChanged, and
     * emptied on every rebind.
     */
    private List<ItemBean> checkedItems;
    /**
     * selectId strings of the ticked rows; this exact list is posted to the delete endpoint.
     */
    private List<String> selectedIds;
    private LinearLayout checkAllDeleteLayout;

    private TextView checkAllButton;
    private TextView deleteButton;
    private MyResumeActivity.EditToggleListener activityListener;
    public StateListener listener;

    /**
     * editMode decides whether rows show checkboxes; editState 0 means the next toggle enters edit
     * mode and 1 means it leaves it.
     */
    private boolean editMode;
    private int editState = 0;

    @Override
    protected void initData() {
    }

    @Override
    protected void onInvisible() {

    }


    /**
     * Re-registers this fragment's toggle handler on every resume, so the title-bar button drives
     * this fragment; the cast requires the host to be a MyResumeActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MyResumeActivity) getActivity()).setEditListener(activityListener);
    }

    /**
     * Starts over from page 1 with empty selections and edit mode off. It first reports edit=true
     * so the activity hides its button until a loaded page shows there is something to edit.
     * Pull-to-refresh also lands here through onRefresh.
     */
    @Override
    protected void loadData() {
        listener.onEditModeChanged(true);
        checkedItems = new ArrayList<>();
        selectedIds = new ArrayList<>();

        editMode = false;
        page = 1;
        loadList(true, true, 0);

    }




    /**
     * Returns the "Rows" array of the response object. If the text is not JSON or has no Rows, the
     * exception is printed and an empty array is returned, which loadList handles like an empty
     * page.
     */
    private JSONArray parseRows(String text) {
        JSONArray rows = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(text);
            rows = jsonObject.getJSONArray("Rows");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rows;
    }

    /**
     * 加载投简历列表
     *
     * @param showLoadingDialog 是否显示加载dialog
     * @param reset             是否重置listview
     * @param operateType       操作类型（0加载，1刷新，2loadmore）
     */
    public void loadList(boolean showLoadingDialog, final boolean reset, final int operateType) {


        // The callback can run several times per request, once for each status (Loading, OK,
        // Error, Finish), so the refresh and load-more indicators are stopped on every call.
        CircleApi.requestList(getActivity(), new ResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
                listView.stopRefresh();
                listView.stopLoadMore();
                switch (pluginResult.getStatus()) {
                    case Loading:
                        //正在加载
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.showContent();
                        // With reset the list is rebuilt from scratch; without it the new rows are
                        // appended after those already shown.
                        if (reset) {
                            items = new ArrayList<>();
                        }
                        JSONArray jsonArray = parseRows(String.valueOf(pluginResult.getMessage()));
                        // An empty page with nothing loaded shows the empty state and hides the
                        // edit button; an empty page after earlier pages only ends paging.
                        if (jsonArray.length() == 0) {
                            if (items.size() == 0) {
                                loadingLayout.showEmpty();
                                listener.onEditModeChanged(true);
                            } else {
                                listener.onEditModeChanged(false);
                                listView.setPullLoadEnable(false);
                                listView.setAutoLoadEnable(false);
                                listView.setFooterText("没有更多了");
                            }
                        } else {
                            listener.onEditModeChanged(false);
                            // Pages hold 20 rows, so a shorter page is taken as the last one: 20
                            // rows keeps load-more on, while 7 rows turns it off and shows the end
                            // footer.
                            if (jsonArray.length() < 20) {
                                listView.setAutoLoadEnable(false);
                                listView.setPullLoadEnable(false);
                                listView.setFooterText("没有更多了");
                            } else {
                                listView.setAutoLoadEnable(true);
                                listView.setPullLoadEnable(true);
                                listView.showFooter();
                            }
                            appendItems(jsonArray);
                            updateAdapter();
                        }
                        break;
                    case Error:
                        // operateType chooses how a failure is shown: 0 the full error view, 1 a
                        // toast, 2 a footer failure. For an appending load-more (reset false),
                        // page is stepped back so the next attempt asks for the same page.
                        switch (operateType) {
                            case 0:
                                loadingLayout.showError();
                                break;
                            case 1:
                                ToastUtil.showToast(getActivity(), "刷新失败", 1500L);
                                break;
                            case 2:
                                listView.showLoadMoreFailed();
                                if (!reset) {
                                    --page;
                                }
                                break;
                        }
                        break;
                    case Finish:
                        loadingLayout.hideLoading();
                        break;
                }
            }
        }, AppConfig.baseUrl + "v2/resume/post_list?", page, token, showLoadingDialog);
    }

    /**
     * 追加到items中
     */
    public void appendItems(JSONArray array) {
        // Each row becomes an ItemBean: selectId is the row's own id, used for deletion, and id is
        // the nested recruit id, used to open the job details. The company name is stored in the
        // type field. A missing key stops the loop, so earlier rows of the page are kept and the
        // rest are dropped.
        try {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject itemObj = array.getJSONObject(i);
                String selectId = itemObj.getString("id");
                JSONObject recruitObj = itemObj.getJSONObject("recruit");
                String title = recruitObj.getString("title");
                String id = recruitObj.getString("id");
                String compName = recruitObj.getString("comp_name");
                String addTime = itemObj.getString("add_time");


                ItemBean item = new ItemBean();
                item.setSelectId(selectId);
                item.setId(id);
                item.setTitle(title);
                item.setType(compName);
                item.setTime(DateFormatter.format(addTime));
                item.setContent("recruit");

                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * On page 1 a new adapter is created and attached, replacing any earlier one; later pages
     * reuse the adapter with the grown list. Every rebind empties checkedItems and sets each
     * item's checkbox visibility to the current editMode.
     */
    private void updateAdapter() {
        if (page == 1) {
            adapter = new ItemAdapter2(getActivity(), items);
            listView.setAdapter(adapter);
            adapter.setOnShowItemClickListener(this);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        checkedItems.clear();
        for (ItemBean item : items) {
            item.setShow(editMode);
        }
    }

    /**
     * 全选checkbox
     */
    private void checkAll() {
        // Ticks every item, adding each to checkedItems only once, and enables delete; selectedIds
        // is filled by the caller.
        for (ItemBean item : items) {
            if (!item.isChecked()) {
                item.setChecked(true);
                if (!checkedItems.contains(item)) {
                    checkedItems.add(item);
                }
            }
        }
        deleteButton.setEnabled(true);
    }

    /**
     * Unticks every item, removes it from checkedItems and disables delete; the caller clears
     * selectedIds.
     */
    private void uncheckAll() {
        for (ItemBean item : items) {
            item.setChecked(false);
            if (checkedItems.contains(item)) {
                checkedItems.remove(item);
            }
        }
        deleteButton.setEnabled(false);
    }


    /**
     * The direction is read from the button's current label, not from a flag, so the label must
     * stay exactly "全选" or "取消全选". Selecting all appends every selectId and then removes
     * duplicates, because single taps may already have added some.
     */
    private void toggleCheckAll() {
        if ("全选".equals(checkAllButton.getText().toString())) {
            checkAll();
            adapter.notifyDataSetChanged();
            checkAllButton.setText("取消全选");
            for (int i = 0; i < items.size(); i++) {
                selectedIds.add(String.valueOf(items.get(i).getSelectId()));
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
            case R.id.bt_checkAll:
                toggleCheckAll();
                break;
            case R.id.bt_delete:
                new ConfirmDialog(getActivity(), true, "是否确定删除？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Posts selectedIds with the stored token. On Success the list reloads
                        // from page 1 with reset, and the selection and both buttons return to
                        // their initial state. Because reset is true, a failed reload does not
                        // step page back. A reply that is not JSON is only printed.
                        CircleApi.postIdList(getActivity(), selectedIds, AppConfig.baseUrl + "v2/resume/post_deletes?", MyApplication.getPreferences().getString("token", ""), new ResultCallback() {
                            @Override
                            public void onResult(PluginResult pluginResult) {
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(String.valueOf(pluginResult.getMessage()));
                                    boolean success = object.optBoolean("Success");
                                    if (!success) {
                                        ToastUtil.showToast(getActivity(), object.getString("Message"), 1500L);
                                    } else {
                                        ToastUtil.showToast(getActivity(), "删除成功", 1500L);
                                        page = 1;
                                        selectedIds.clear();
                                        checkAllButton.setText("全选");
                                        deleteButton.setEnabled(false);
                                        loadList(false, true, 2);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
            default:
        }
    }

    /**
     * Finds the views, wires the buttons, the list and the refresh callbacks, and builds
     * activityListener; this must run before onResume hands that listener to the activity.
     */
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_delivey_resume, container, false);
        listView = (XListView) findView(rootView, R.id.listView);
        checkAllDeleteLayout = (LinearLayout) findView(rootView, R.id.check_all_delete);
        checkAllButton = (TextView) findView(rootView, R.id.bt_checkAll);
        deleteButton = (TextView) findView(rootView, R.id.bt_delete);
        checkAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);

        loadingLayout = (LoadingLayout) findView(rootView, R.id.loadingLayout);
        loadingLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {

                    // List positions are one ahead of items (position 1 is items[0]), so every
                    // lookup here uses position - 1.
                    toggleItem(position - 1);
                    if (items.get(position - 1).isChecked()) {
                        if (!selectedIds.contains(items.get(position - 1).getSelectId())) {
                            selectedIds.add(String.valueOf(items.get(position - 1).getSelectId()));
                            StringUtils.removeDuplicates(selectedIds);
                        }
                    } else {
                        StringUtils.removeItem(selectedIds, String.valueOf(items.get(position - 1).getSelectId()));
                    }

                    // The select-all label shows whether every loaded row is selected: 3 of 5
                    // selected shows "全选", 5 of 5 shows "取消全选".
                    if (items.size() > 0 && selectedIds.size() < items.size()) {
                        checkAllButton.setText("全选");
                    } else {
                        checkAllButton.setText("取消全选");
                    }

                    // Delete is enabled only while at least one id is selected.
                    if (selectedIds.size() == 0) {
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setEnabled(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode a tap opens the job details with the recruit id, not the
                    // selectId.
                    ActivityNavigator.start(getActivity(), RecruitmentDetailsActivity.class, "detail_id", items.get(position - 1).getId());
                }


            }
        });

        // Entering edit mode (editState 0) reports 0 so the title reads "完成". It turns off pull
        // refresh and paging, shows the checkboxes, and shows the select/delete bar only when
        // there are rows.
        activityListener = new MyResumeActivity.EditToggleListener() {
            @Override
            public void toggleEdit() {
                if (editState == 0) {
                    listener.onTabChanged(editState);
                    listView.hideHeader();
                    listView.setPullLoadEnable(false);
                    listView.hideFooter();
                    listView.setPullRefreshEnable(false);
                    listView.setAutoLoadEnable(false);
                    checkedItems.clear();
                    editMode = true;
                    for (ItemBean item : items) {
                        item.setShow(editMode);
                    }
                    deleteButton.setEnabled(false);
                    if (items.size() == 0) {
                        checkAllDeleteLayout.setVisibility(View.GONE);
                    } else {
                        checkAllDeleteLayout.setVisibility(View.VISIBLE);
                    }
                    editState = 1;
                } else {
                    // Leaving edit mode reports 1 so the title reads "编辑". It restores refresh and
                    // paging, clears all ticks and selections, and hides the select/delete bar.
                    listener.onTabChanged(editState);
                    listView.showHeader();
                    listView.showFooter();
                    listView.setPullLoadEnable(true);
                    listView.setPullRefreshEnable(true);
                    listView.setAutoLoadEnable(true);
                    if (editMode) {
                        checkedItems.clear();
                        for (ItemBean item : items) {
                            item.setChecked(false);
                            item.setShow(false);
                        }
                        editMode = false;
                    }
                    checkAllButton.setText("全选");
                    selectedIds.clear();
                    checkAllDeleteLayout.setVisibility(View.GONE);
                    // Paging was switched back on above, so it is turned off again when fewer than
                    // 20 rows are loaded, since then no further page exists.
                    if (items.size() < 20) {
                        listView.setFooterText("没有更多了");
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    }
                    if (items.size() == 0) {
                        listView.setVisibility(View.GONE);
                    }

                    editState = 0;
                }
            }
        };
        return rootView;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Retry from the loading layout reloads page 1 with reset and reports a failure as a toast.
     */
    @Override
    public void onRetry() {
        page = 1;
        loadList(false, true, 1);
    }

    /**
     * Requests the next page and appends it; loadList steps page back if this load fails.
     */
    @Override
    public void onLoadMore() {
        ++page;
        loadList(false, false, 2);
    }


    /**
     * Adapter callback that keeps checkedItems matching an item's checked flag; an item is added
     * only when absent, so the list has no duplicates.
     */
    @Override
    public void onItemCheckChanged(ItemBean item) {
        if (item.isChecked() && !checkedItems.contains(item)) {
            checkedItems.add(item);
        } else if (!item.isChecked() && checkedItems.contains(item)) {
            checkedItems.remove(item);
        }
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Only flips the checked flag; the click handler then updates selectedIds and the buttons.
     */
    private void toggleItem(int index) {
        ItemBean item = items.get(index);
        if (item.isChecked()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
        }
    }

    /**
     * onTabChanged receives the editState from before the toggle (0 when entering edit mode, 1
     * when leaving). onEditModeChanged(true) means there is nothing to edit, and the activity then
     * hides its button.
     */
    public interface StateListener {
        public void onTabChanged(int tabState);

        public void onEditModeChanged(boolean edit);
    }
}
