/*
 * Shows two locally stored history lists in one ListView, one read through CallHistoryDao and one
 * through ScanHistoryDao, with tab views to switch between them and an edit mode for deleting
 * several entries at once. initViews runs findViews, which creates the views, selection lists and
 * DAOs, and then bindListeners, which shows the detail list first and wires the clicks. The
 * handlers share the editMode flag, the per-item reported and favorite flags and the selected-id
 * lists. The title's right text turns edit mode on and off, and list taps either toggle an item's
 * check or open its details screen. The delete button asks for confirmation, deletes by the
 * selected ids and requeries the DAO.
 */
package com.pelvalio.classified.moudle.user.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter2.ContactAdapter;
import com.pelvalio.classified.adapter2.SelectableGoodsAdapter;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.database.CallHistoryDao;
import com.pelvalio.classified.database.ChatUtils;
import com.pelvalio.classified.database.ScanHistoryDao;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.activity.InfoDetailsActivity;
import com.pelvalio.classified.moudle.info.activity.NewsDetailsActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitDetailsActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageDetailsActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Both list adapters report check changes back through onItemChecked and onItemClick. Every wired
 * tab and button click, wrapped in SafeClickListener, lands in onClick.
 */
public class HistoryActivity extends BaseActivity
        implements SelectableGoodsAdapter.ItemSelectListener, View.OnClickListener, ContactAdapter.OnItemCheckListener {

    // UI controls
    private MainTitleBar titleBar;
    private ListView listView;
    private LinearLayout bottomBar;
    private TextView detailTab;
    private TextView infoTabOff;
    private TextView selectAllButton;
    private TextView deleteButton;
    private TextView infoTab;
    private TextView detailTabOff;
    private LoadingLayout loadingLayout;

    // Adapters
    private SelectableGoodsAdapter detailAdapter;
    private ContactAdapter infoAdapter;

    // DAO objects
    private CallHistoryDao infoDao;
    private ScanHistoryDao detailDao;

    // State fields
    private int editState = 0;
    private boolean editMode = false;
    /**
     * False means the detail list (detailItems/detailAdapter) is on screen, which matches
     * bindListeners showing that list first. True means the info list is shown.
     */
    private boolean infoTabSelected = false;

    // Data lists
    private List<ItemDetail> infoItems;
    private List<ItemDetail> detailItems;
    /**
     * These item lists are kept in step by the adapters' check callbacks. Deletion itself goes by
     * the id lists below.
     */
    private List<ItemDetail> selectedInfoItems;
    private List<ItemDetail> selectedDetailItems;
    /**
     * These hold String.valueOf(getAvatar()) of each checked item. They are filled by
     * handleItemClick and selectAll, emptied by deselectAll, clearAndUpdate and leaving edit mode,
     * and passed to the DAOs' deleteByInfoIds.
     */
    private List<String> selectedInfoIds;
    private List<String> selectedDetailIds;

    /**
     * Decides by the select-all button's current label, so the label doubles as the selection
     * state. A label that matches neither string leaves everything unchanged.
     */
    private void toggleSelectAll() {
        if ("全选".equals(selectAllButton.getText().toString())) {
            selectAll(infoItems, selectedInfoItems, selectedInfoIds);
            infoAdapter.notifyDataSetChanged();
            setCancelSelectAllLabel();
        } else if ("取消全选".equals(selectAllButton.getText().toString())) {
            deselectAll(infoItems, selectedInfoItems, selectedInfoIds);
            infoAdapter.notifyDataSetChanged();
            setSelectAllLabel();
        }
    }

    /**
     * Deletes the checked info rows by id and reloads the whole list from the DAO. Every reloaded
     * item is marked with the current editMode, so the screen stays in edit mode after a delete.
     */
    private void deleteSelectedInfo() {
        infoDao.deleteByInfoIds(selectedInfoIds);
        infoItems = infoDao.queryAll();
        selectedInfoItems.clear();
        for (ItemDetail item : infoItems) {
            item.setReported(editMode);
        }
        infoAdapter.setItems(infoItems);
        infoAdapter.notifyDataSetChanged();
        // Empties the id list only after the DAO call has used it. Emptying it earlier would
        // delete nothing.
        clearAndUpdate(selectedInfoIds, infoItems);
        // An empty result hides the bottom bar and the edit text and shows the empty view.
        // Otherwise both controls come back.
        if (infoItems.size() == 0) {
            bottomBar.setVisibility(View.GONE);
            titleBar.setTitle_right_textVisibility(View.GONE);
            loadingLayout.showNullView();
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
            loadingLayout.hideNullLayout();
        }
    }

    /**
     * Mirrors deleteSelectedInfo for the detail list and its DAO.
     */
    private void deleteSelectedDetail() {
        detailDao.deleteByInfoIds(selectedDetailIds);
        detailItems = detailDao.queryAll();
        selectedDetailItems.clear();
        for (ItemDetail item : detailItems) {
            item.setReported(editMode);
        }
        detailAdapter.setItems(detailItems);
        detailAdapter.notifyDataSetChanged();
        clearAndUpdate(selectedDetailIds, detailItems);
        if (detailItems.size() == 0) {
            loadingLayout.showNullView();
            titleBar.setTitle_right_textVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
        }
    }

    /**
     * Requeries and builds a new ContactAdapter, but does not attach it to the list view. The
     * contactinfo_txt branch of onClick does that after this returns.
     */
    private void showInfoList() {
        infoItems = infoDao.queryAll();
        if (editMode) {
            selectedDetailItems.clear();
            for (ItemDetail item : infoItems) {
                item.setReported(editMode);
            }
        }
        infoAdapter = new ContactAdapter(this, infoItems);
        infoAdapter.setOnItemCheckListener(this);
        if (infoItems.size() == 0) {
            bottomBar.setVisibility(View.GONE);
            titleBar.setTitle_right_textVisibility(View.GONE);
            loadingLayout.showNullView();
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
            loadingLayout.hideNullLayout();
        }
    }

    /**
     * Requeries and builds a new SelectableGoodsAdapter, then attaches it at once. In edit mode
     * the fresh items are marked so they show as editable.
     */
    private void showDetailList() {
        detailItems = detailDao.queryAll();
        if (editMode) {
            selectedDetailItems.clear();
            for (ItemDetail item : detailItems) {
                item.setReported(editMode);
            }
        }
        detailAdapter = new SelectableGoodsAdapter(this, detailItems);
        detailAdapter.setOnShowItemClickListener(this);
        listView.setAdapter(detailAdapter);
        if (detailItems.size() == 0) {
            bottomBar.setVisibility(View.GONE);
            titleBar.setTitle_right_textVisibility(View.GONE);
            loadingLayout.showNullView();
        } else {
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
            loadingLayout.hideNullLayout();
        }
    }

    /**
     * Must run after findViews, because it reads the DAOs and selection lists that findViews
     * creates. Only the two tab views, select-all and delete get click listeners here.
     */
    private void bindListeners() {
        titleBar.resetRightTextColor();
        showDetailList();
        switchTabView(infoTab, detailTabOff);
        selectAllButton.setOnClickListener(new SafeClickListener(this));
        deleteButton.setOnClickListener(new SafeClickListener(this));
        detailTab.setOnClickListener(new SafeClickListener(this));
        infoTabOff.setOnClickListener(new SafeClickListener(this));
        // Toggles edit mode from the title's right text. Entering marks every loaded item as
        // reported; leaving clears both the reported and favorite flags, so nothing stays checked.
        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleTvRightListener() {
            @Override
            public void onRightTextClick() {
                if (editState == 0) {
                    titleBar.setTitle_right_text("完成");
                    editMode = true;
                    selectedDetailItems.clear();
                    // A list can still be null here because only the detail list is loaded at
                    // start. The info list is loaded the first time its tab is chosen.
                    if (detailItems != null) {
                        for (ItemDetail item : detailItems) {
                            item.setReported(editMode);
                        }
                    }
                    selectedInfoItems.clear();
                    if (infoItems != null) {
                        for (ItemDetail item : infoItems) {
                            item.setReported(editMode);
                        }
                    }
                    editState = 1;
                    // Only the adapter of the visible list is refreshed. The other list's flags
                    // are picked up when its tab is shown.
                    if (!infoTabSelected) {
                        updateEmptyView(detailItems);
                        detailAdapter.notifyDataSetChanged();
                    } else {
                        updateEmptyView(infoItems);
                        infoAdapter.notifyDataSetChanged();
                    }
                } else {
                    titleBar.setTitle_right_text("编辑");
                    if (editMode) {
                        selectedDetailItems.clear();
                        if (detailItems != null) {
                            for (ItemDetail item : detailItems) {
                                item.setFavorite(false);
                                item.setReported(false);
                            }
                        }
                        selectedInfoItems.clear();
                        if (infoItems != null) {
                            for (ItemDetail item : infoItems) {
                                item.setFavorite(false);
                                item.setReported(false);
                            }
                        }
                        editMode = false;
                    }
                    // Leaving edit mode resets the label, hides the bar and empties both id lists.
                    // Re-entering therefore always starts with no selection.
                    selectAllButton.setText("全选");
                    bottomBar.setVisibility(View.GONE);
                    selectedDetailIds.clear();
                    selectedInfoIds.clear();
                    if (!infoTabSelected) {
                        detailAdapter.notifyDataSetChanged();
                    } else {
                        infoAdapter.notifyDataSetChanged();
                    }
                    editState = 0;
                }
            }
        });
        // The position indexes the list of the current tab. The catch makes a failing tap do
        // nothing, for example an out-of-range position or a null detail type in openItemByType.
        listView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            try {
                if (!infoTabSelected) {
                    handleItemClick(detailItems.get(position), detailItems, position, selectedDetailIds);
                    detailAdapter.notifyDataSetChanged();
                } else {
                    handleItemClick(infoItems.get(position), infoItems, position, selectedInfoIds);
                    infoAdapter.notifyDataSetChanged();
                }
            } catch (Exception ignored) {
            }
        }));
    }

    /**
     * Same label-driven toggle as toggleSelectAll, applied to the detail list and its adapter.
     */
    private void toggleDetailSelectAll() {
        if ("全选".equals(selectAllButton.getText().toString())) {
            selectAll(detailItems, selectedDetailItems, selectedDetailIds);
            detailAdapter.notifyDataSetChanged();
            setCancelSelectAllLabel();
        } else if ("取消全选".equals(selectAllButton.getText().toString())) {
            deselectAll(detailItems, selectedDetailItems, selectedDetailIds);
            detailAdapter.notifyDataSetChanged();
            setSelectAllLabel();
        }
    }

    private void setCancelSelectAllLabel() {
        selectAllButton.setText("取消全选");
    }

    private void setSelectAllLabel() {
        selectAllButton.setText("全选");
    }

    @Override
    public void initViews() {
        // editMode is reset before any view exists, so the first list is built in browse mode.
        editMode = false;
        setContentView(R.layout.activity_history);
        findViews();
        bindListeners();
    }

    /**
     * Besides finding the views, this creates the four selection lists and both DAOs. These must
     * exist before bindListeners and any click handler run.
     */
    public void findViews() {
        titleBar = findViewById(R.id.main_title_bar);
        listView = findViewById(R.id.listview);
        bottomBar = findViewById(R.id.layout_bottom);
        detailTab = findViewById(R.id.info_txt);
        infoTabOff = findViewById(R.id.contactinfo_txt);
        selectAllButton = findViewById(R.id.select_all_txt);
        deleteButton = findViewById(R.id.delete_txt);
        infoTab = findViewById(R.id.detail_txt);
        detailTabOff = findViewById(R.id.info_tiptxt);
        loadingLayout = findViewById(R.id.mLoadingLayout);
        selectedDetailItems = new ArrayList<>();
        selectedInfoItems = new ArrayList<>();
        selectedDetailIds = new ArrayList<>();
        selectedInfoIds = new ArrayList<>();
        infoDao = new CallHistoryDao(this);
        detailDao = new ScanHistoryDao(this);
        ChatUtils.trimHistory(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switching back reuses the already loaded detailItems and detailAdapter without
            // querying again. Only the empty view, edit flags and select-all label are refreshed.
            case R.id.info_txt:
                infoTabSelected = false;
                if (detailItems.size() == 0) {
                    titleBar.setTitle_right_textVisibility(View.GONE);
                    loadingLayout.showNullView();
                } else {
                    loadingLayout.hideNullLayout();
                    titleBar.setTitle_right_textVisibility(View.VISIBLE);
                }
                if (editMode) {
                    selectedDetailItems.clear();
                    for (ItemDetail item : detailItems) {
                        item.setReported(editMode);
                    }
                }
                listView.setAdapter(detailAdapter);
                updateSelectAllLabel(detailItems, selectedDetailIds);
                switchTabView(infoTab, detailTabOff);
                break;
            // Each visit to this tab requeries the info list, builds a new adapter and drops any
            // info selection. Checks made before leaving the tab are not kept.
            case R.id.contactinfo_txt:
                infoTabSelected = true;
                showInfoList();
                selectedInfoItems.clear();
                selectedInfoIds.clear();
                if (infoItems.size() == 0) {
                    titleBar.setTitle_right_textVisibility(View.GONE);
                    loadingLayout.showNullView();
                } else {
                    loadingLayout.hideNullLayout();
                    titleBar.setTitle_right_textVisibility(View.VISIBLE);
                }
                if (editMode) {
                    selectedDetailItems.clear();
                    for (ItemDetail item : detailItems) {
                        item.setReported(editMode);
                    }
                }
                updateSelectAllLabel(infoItems, selectedInfoIds);
                listView.setAdapter(infoAdapter);
                switchTabView(detailTabOff, infoTab);
                break;
            case R.id.select_all_txt:
                if (infoTabSelected) {
                    toggleSelectAll();
                } else {
                    toggleDetailSelectAll();
                }
                break;
            // Checks the favorite flags of the visible list rather than the id list. With nothing
            // checked, only a toast is shown.
            case R.id.delete_txt:
                boolean hasSelection = false;
                if (infoTabSelected) {
                    for (int i = 0; i < infoItems.size(); i++) {
                        if (infoItems.get(i).getFavorite()) {
                            hasSelection = true;
                        }
                    }
                } else {
                    for (int i = 0; i < detailItems.size(); i++) {
                        if (detailItems.get(i).getFavorite()) {
                            hasSelection = true;
                        }
                    }
                }
                if (hasSelection) {
                    // Configures the dialogBuilder used by this activity for a centred-style
                    // message with confirm. It is reused on every delete.
                    dialogBuilder.setPosition("main");
                    View dialogContent = DialogUtils.createMessageView(HistoryActivity.this, "确定删除本信息吗？", null, null, null);
                    dialogBuilder.setContentView(dialogContent);
                    dialogBuilder.setDividerHidden(true);
                    dialogBuilder.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Reads infoTabSelected when the user confirms, not when the dialog
                            // was built.
                            if (infoTabSelected) {
                                deleteSelectedInfo();
                            } else {
                                deleteSelectedDetail();
                            }
                        }
                    });
                    final ChoiceDialog confirmDialog = dialogBuilder.create();
                    confirmDialog.show();
                } else {
                    // The toast stays up for 1500 ms.
                    ToastUtil.show(this, "请选择要删除的信息", 1500L);
                }
                break;
        }
    }

    /**
     * ContactAdapter calls this after it flips an item's favorite flag. It adds or removes the
     * item so selectedInfoItems never holds duplicates.
     */
    @Override
    public void onItemChecked(ItemDetail item) {
        if (item.getFavorite() && !selectedInfoItems.contains(item)) {
            selectedInfoItems.add(item);
        } else if (!item.getFavorite() && selectedInfoItems.contains(item)) {
            selectedInfoItems.remove(item);
        }
    }

    /**
     * SelectableGoodsAdapter's counterpart of onItemChecked, kept for selectedDetailItems.
     */
    @Override
    public void onItemClick(ItemDetail item) {
        if (item.getFavorite() && !selectedDetailItems.contains(item)) {
            selectedDetailItems.add(item);
        } else if (!item.getFavorite() && selectedDetailItems.contains(item)) {
            selectedDetailItems.remove(item);
        }
    }

    /**
     * Checks every unchecked item and records it once in selectedList.
     */
    private void selectAll(List<ItemDetail> fromList, List<ItemDetail> selectedList, List<String> idList) {
        for (ItemDetail item : fromList) {
            if (!item.getFavorite()) {
                item.setFavorite(true);
                if (!selectedList.contains(item)) {
                    selectedList.add(item);
                }
            }
        }
        // Appends every item's id, even ids already present, before the
        // StringUtils.removeDuplicates call on the list.
        for (int i = 0; i < fromList.size(); i++) {
            idList.add(String.valueOf(fromList.get(i).getAvatar()));
        }
        StringUtils.removeDuplicates(idList);
    }

    /**
     * Unchecks every item and drops it from selectedList, then empties the id list in one step.
     */
    private void deselectAll(List<ItemDetail> fromList, List<ItemDetail> selectedList, List<String> idList) {
        for (ItemDetail item : fromList) {
            item.setFavorite(false);
            if (selectedList.contains(item)) {
                selectedList.remove(item);
            }
        }
        idList.clear();
    }

    /**
     * Each type string is tested separately, so a type that matches none opens nothing. Every
     * branch passes getAvatar() as "detail_id", and some add a "detail_type" of sale, buy, recruit
     * or pigtrade. A null type throws at the first equals.
     */
    public void openItemByType(String type, ItemDetail item) {
        if (type.equals("供应信息")) {
            ActivityLauncher.startActivityWithExtras(this, InfoDetailsActivity.class, "detail_id", item.getAvatar(), "detail_type", "sale");
        }
        if (type.equals("求购信息")) {
            ActivityLauncher.startActivityWithExtras(this, InfoDetailsActivity.class, "detail_id", item.getAvatar(), "detail_type", "buy");
        }
        if (type.equals("招聘信息") || type.equals("企业招聘")) {
            ActivityLauncher.startActivityWithExtras(this, RecruitDetailsActivity.class, "detail_id", item.getAvatar(), "detail_type", "recruit");
        }
        if (type.equals("行业资讯")) {
            ActivityLauncher.startActivityWithExtra(this, NewsDetailsActivity.class, "detail_id", item.getAvatar());
        }
        if (type.equals("企业黄页")) {
            ActivityLauncher.startActivityWithExtra(this, YellowPageDetailsActivity.class, "detail_id", item.getAvatar());
        }
        if (type.equals("生猪交易")) {
            ActivityLauncher.startActivityWithExtras(this, InfoDetailsActivity.class, "detail_id", item.getAvatar(), "detail_type", "pigtrade");
        }
    }

    /**
     * Outside edit mode this only hides the bar. In edit mode the label depends on counts: 2 ids
     * of 5 items gives select-all, 5 of 5 gives cancel-select-all. With 0 of 0 the test 0 < 0
     * fails, so cancel-select-all shows while the bar stays hidden.
     */
    private void updateSelectAllLabel(List<ItemDetail> fullList, List<String> selectedList) {
        if (!editMode) {
            bottomBar.setVisibility(View.GONE);
        } else {
            if (fullList.size() == 0) {
                bottomBar.setVisibility(View.GONE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
            if (selectedList.size() < fullList.size()) {
                selectAllButton.setText("全选");
            } else {
                selectAllButton.setText("取消全选");
            }
        }
    }

    /**
     * Flips the favorite flag that serves as the item's checked state.
     */
    private void toggleItemChecked(int index, List<ItemDetail> fullList) {
        ItemDetail item = fullList.get(index);
        if (item.getFavorite()) {
            item.setFavorite(false);
        } else {
            item.setFavorite(true);
        }
    }

    /**
     * In edit mode a tap toggles the check and keeps the id list in step with it. Outside edit
     * mode the tap opens the item's details instead.
     */
    private void handleItemClick(ItemDetail item, List<ItemDetail> fullList, int index, List<String> selectedList) {
        if (editMode) {
            toggleItemChecked(index, fullList);
            if (item.getFavorite()) {
                if (!selectedList.contains(item.getAvatar())) {
                    selectedList.add(String.valueOf(item.getAvatar()));
                    StringUtils.removeDuplicates(selectedList);
                }
            } else {
                StringUtils.removeValue(selectedList, String.valueOf(item.getAvatar()));
            }
            // Example: 4 items with 3 ids shows select-all, and a fourth check makes 4, which is
            // not below 4, so cancel-select-all shows. An empty list also lands on
            // cancel-select-all.
            if (fullList.size() > 0 && selectedList.size() < fullList.size()) {
                selectAllButton.setText("全选");
            } else {
                selectAllButton.setText("取消全选");
            }
        } else {
            openItemAt(index, fullList);
        }
    }

    /**
     * The two tab views are swapped by visibility, so only one of each pair is ever shown.
     */
    private void switchTabView(TextView activeTab, TextView inactiveTab) {
        activeTab.setVisibility(View.VISIBLE);
        inactiveTab.setVisibility(View.GONE);
    }

    /**
     * Opens the details screen chosen by the item's getDetailType() value.
     */
    private void openItemAt(int index, List<ItemDetail> fullList) {
        ItemDetail item = fullList.get(index);
        String type = item.getDetailType();
        openItemByType(type, item);
    }

    /**
     * Empties the id list after a delete. Items left reset the label to select-all; no items hide
     * the bottom bar.
     */
    private void clearAndUpdate(List<String> selectedList, List<ItemDetail> fullList) {
        selectedList.clear();
        if (fullList.size() != 0) {
            selectAllButton.setText("全选");
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Used when entering edit mode, so the bottom bar only appears when the visible list has rows.
     */
    private void updateEmptyView(List<ItemDetail> items) {
        if (items.size() == 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }
}
