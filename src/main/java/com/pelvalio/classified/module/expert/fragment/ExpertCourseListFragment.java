/*
 * Paged list of expert course rows whose source depends on the "type" argument: "course", "buy" or
 * "collect". setupAdapter reads the arguments and picks the URL, and prepareParams adds the
 * category for course lists. onDataParsed then replaces the rows on page 1 or appends them on
 * later pages, building the adapter on the first page. For the collect list, loadIfReady binds a
 * bottom bar with select-all and delete buttons. Edit mode is shared with the host
 * ExpertZbmCourseListActivity through its editMode, collectTabSelected, titleBar and
 * collectFragment fields. Entering edit mode turns off paging and shows checkboxes, and a
 * confirmed delete posts the checked course numbers and reloads from page 1.
 */
package com.pelvalio.classified.module.expert.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.adapter.GoodsListAdapter;
import com.pelvalio.classified.course.model.CourseBean;
import com.pelvalio.classified.moudle.iexpert.activity.ExpertZbmCourseDetailActivity;
import com.pelvalio.classified.moudle.iexpert.activity.ExpertZbmCourseListActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertCourseListFragment extends PagedListFragment<CourseBean> implements View.OnClickListener {
    /**
     * Created anew on each page-1 parse; select-all and the edit toggles call notifyDataSetChanged
     * on it, so they assume a first page has been parsed.
     */
    private GoodsListAdapter adapter;
    /**
     * Assigned in setupAdapter; the other methods treat null as "no type" and skip type-specific
     * work.
     */
    private Bundle arguments;
    private LinearLayout bottomBar;
    private TextView selectAllButton;
    /**
     * Only allocated for the collect type in loadIfReady; holds the course numbers gathered for
     * one delete request.
     */
    private List<String> selectedIds;
    private TextView deleteButton;
    /**
     * Mirrors the select-all label: true while it reads "取消全選" (deselect all), reset on leaving
     * edit mode.
     */
    private boolean allSelected;
    /**
     * Re-read from getActivity() in several callbacks, because the host exposes the shared edit
     * state this fragment depends on.
     */
    private ExpertZbmCourseListActivity activity;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent means the detail screen reported nothing, so nothing is reloaded.
        if (data == null) return;
        // Reloads the host's collect list, which may be a different instance from this one.
        if (activity.collectFragment != null) {
            activity.collectFragment.loadData();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rebuilds the id list from the checked rows on each press, so earlier presses leave
            // nothing behind.
            case R.id.delete_button:
                selectedIds.clear();
                for (int i = 0; i < items.size(); i++) {
                    CourseBean courseBean = items.get(i);
                    if (courseBean.isChecked()) {
                        selectedIds.add(courseBean.getCourseNo());
                    }
                }
                // With nothing checked, a short toast asks the user to choose rows, and no dialog
                // or request follows.
                if (selectedIds.size() == 0) {
                    ToastUtil.show(getActivity(), "请选择要删除的信息", 1500L);
                    return;
                }
                // The body is built before the dialog opens and captured by the confirm callback,
                // so rows toggled while the dialog is up do not change what is sent.
                JSONObject body = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < selectedIds.size(); j++) {
                    jsonArray.put(selectedIds.get(j));
                }
                try {
                    body.put("ids", jsonArray);
                    body.put("biztype", "expert_course");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // pageLoader is used here as a dialog builder; no request is sent unless the user
                // confirms.
                pageLoader.setPosition("main");
                pageLoader.setContentView(DialogUtils.createMessageView(getActivity(), "确定删除本信息吗？", null, null, null));
                pageLoader.setCancelable(true);
                pageLoader.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        RequestBuilder request = httpClient.postJson();
                        request.url(AppConfig.favoriteDeletesUrl);
                        ((JsonRequest) request).json(body);
                        ((JsonRequest) request).execute(new BaseResponseHandler(getActivity()) {
                            @Override
                            public void onData(JSONObject data) {
                                // After a successful delete, the list goes back to page 1 and
                                // reloads, and edit mode is exited so paging and the title text
                                // are restored.
                                ToastUtil.show(getActivity(), "已删除", 1500L);
                                page = 1;
                                loadData(false, true, 0);
                                exitEditMode();
                            }

                            @Override
                            public void onInvalidToken() {
                                // An invalid login token sends the user to the user screen instead
                                // of showing a result.
                                ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                            }
                        });
                    }
                });
                pageLoader.create().show();
                break;
            // Flips checked on every row at once and swaps the label between "全选" (select all) and
            // "取消全选" (deselect all), keeping allSelected in step with it.
            case R.id.select_all_button:
                if (allSelected) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(false);
                    }
                    allSelected = false;
                    selectAllButton.setText("全选");
                } else {
                    // 全部选中
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(true);
                    }
                    allSelected = true;
                    selectAllButton.setText("取消全选");
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void loadIfReady() {
        // The views below exist only for the collect list, so other types never bind the bottom
        // bar or allocate selectedIds.
        super.loadIfReady();
        if (arguments != null) {
            // getString("type") must be non-null here, or equals throws.
            if (arguments.getString("type").equals("collect")) {
                bottomBar = (LinearLayout) findView(rootView, R.id.bottom_bar);
                selectAllButton = (TextView) findView(rootView, R.id.select_all_button);
                deleteButton = (TextView) findView(rootView, R.id.delete_button);
                selectAllButton.setOnClickListener(new SafeClickListener(this));
                deleteButton.setOnClickListener(new SafeClickListener(this));
                selectedIds = new ArrayList<>();
            }

        }
    }

    @Override
    public void setupAdapter() {
        // Caches the arguments for every later method; a missing "type" key makes requireNonNull
        // throw.
        arguments = getArguments();
        if (arguments != null) {
            // Any other type string leaves url unchanged.
            switch (Objects.requireNonNull(arguments.getString("type"))) {
                case "course":
                    url = AppConfig.expertCourseListUrl;
                    break;
                case "buy":
                    url = AppConfig.expertCourseConfirmOrderListUrl;
                    break;
                case "collect":
                    url = AppConfig.favoriteExpertCoursePageUrl;
                    break;
            }
        }
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        // On the collect tab, the title bar's right text (the edit toggle) is hidden when the list
        // is empty, so editing cannot start with no rows.
        activity = (ExpertZbmCourseListActivity) getActivity();
        if (activity != null) {
            if (activity.collectTabSelected) {
                if (items.size() == 0) {
                    activity.titleBar.setTitle_right_textVisibility(View.GONE);
                } else {
                    activity.titleBar.setTitle_right_textVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void prepareParams() {
        super.prepareParams();
        if (arguments != null) {
            // Only the "course" list is filtered by category; "buy" and "collect" send only the
            // base parameters.
            if ("course".equals(arguments.getString("type"))) {
                params.put("category", arguments.getString("category"));
            }
        }
    }

    /**
     * Enters edit mode when the host's editMode is false and otherwise delegates to exitEditMode,
     * then redraws the list. It returns early if the fragment has no host activity.
     */
    public void toggleEditMode() {
        if (activity == null) {
            activity = (ExpertZbmCourseListActivity) getActivity();
        }
        if (activity == null) {
            return;
        }
        if (!activity.editMode) {
            activity.titleBar.setTitle_right_text("完成");
            // Pull-to-refresh, load-more and auto-load are all turned off, so no page load can
            // replace the rows while the user is checking them.
            listView.hideFooter();
            listView.setPullLoadEnable(false);
            listView.hideHeader();
            listView.setPullRefreshEnable(false);
            listView.setAutoLoadEnable(false);
            selectedIds.clear();
            activity.editMode = true;
            // Each row is marked as being in edit mode and unchecked, so a new edit session always
            // starts with nothing picked.
            for (int i = 0; i < items.size(); i++) {
                CourseBean item = items.get(i);
                item.setSelected(true);
                item.setChecked(false);
            }
            // The bottom bar appears only when there is at least one row to act on.
            if (items.size() == 0) {
                bottomBar.setVisibility(View.GONE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            exitEditMode();
        }
        adapter.notifyDataSetChanged();
    }

    public void exitEditMode() {
        if (activity == null) {
            activity = (ExpertZbmCourseListActivity) getActivity();
        }
        if (activity == null) {
            return;
        }
        // The title text goes back to "编辑" (edit), and paging is re-enabled before the page-size
        // check below may turn it off again.
        activity.titleBar.setTitle_right_text("编辑");
        listView.showFooter();
        listView.showHeader();
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        selectAllButton.setText("全选");
        allSelected = false;
        // 恢复原状
        for (int i = 0; i < activity.collectFragment.items.size(); i++) {
            CourseBean item = activity.collectFragment.items.get(i);
            item.setSelected(false);
            item.setChecked(false);
        }
        activity.editMode = false;
        selectedIds.clear();
        bottomBar.setVisibility(View.GONE);
        if (items != null) {
            // Fewer than 20 rows is taken as the last page: footer, load-more and auto-load are
            // switched off again. For example, 12 rows leave paging disabled, while 20 rows keep
            // it on.
            if (items.size() < 20) {
                listView.hideFooter();
                listView.setPullLoadEnable(false);
                listView.setAutoLoadEnable(false);
            }
        }
        if (items != null) {
            // With no rows left, any open choice dialog is closed because it has nothing to act
            // on.
            if (items.size() == 0) {
                ChoiceDialog.dismissCurrent();
            }
        }
    }

    private void toggleSelected(int position) {
        // position is already an index into items, not a list-view position.
        CourseBean item = items.get(position);
        item.setChecked(!item.isChecked());
    }

    @Override
    public void onDataParsed(JSONObject data) {
        activity = (ExpertZbmCourseListActivity) getActivity();
        // Page 1 replaces items and builds a new adapter bound to the list view; later pages
        // append to the same list and refresh the existing adapter.
        if (page == 1) {
            // Each type uses its own parser: "buy" for purchased courses, "collect" for
            // favourites, and anything else for the course list.
            if (arguments.getString("type").equals("buy")) {
                items = ResponseParser.parseCourses(data);
            } else if (arguments.getString("type").equals("collect")) {
                items = ResponseParser.parseExpertItems(data);
                // A reload during edit mode keeps the new rows in edit state by copying the host's
                // editMode into each row.
                selectedIds.clear();
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(activity.editMode);
                }
            } else {
                items = ResponseParser.parseExperts(data);
            }
            adapter = new GoodsListAdapter(getActivity(), items, arguments.getString("type"));
            listView.setAdapter(adapter);
        } else {
            if (arguments.getString("type").equals("buy")) {
                items.addAll(ResponseParser.parseCourses(data));
            } else if (arguments.getString("type").equals("collect")) {
                items.addAll(ResponseParser.parseExpertItems(data));
            } else {
                items.addAll(ResponseParser.parseExperts(data));
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        // An empty result hides the edit toggle and dismisses any open choice dialog, even when
        // the empty list came from a later page.
        if (items.size() == 0) {
            activity.titleBar.setTitle_right_textVisibility(View.GONE);
            ChoiceDialog.dismissCurrent();
        }
    }

    @Override
    public void onListItemClick(AdapterView parent, int position) {
        // List-view positions count the header row, so position - 1 is the index into items.
        CourseBean item = items.get(position - 1);
        if (item == null) {
            return;
        }
        // Taps toggle checkboxes only while editing on the collect tab; otherwise they open the
        // detail screen.
        if (activity.editMode && activity.collectTabSelected) {
            toggleSelected(position - 1);
            List<String> mselectedIds = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                CourseBean courseBean = items.get(i);
                if (courseBean.isChecked()) {
                    mselectedIds.add(courseBean.getCourseId());
                }
            }
            if (selectAllButton != null) {
                // The label follows the count of checked rows. For example, with 3 rows and 2
                // checked it shows "全选", and checking the third makes 3 of 3, so it switches to
                // "取消全选" and sets allSelected.
                if (items.size() > 0 && mselectedIds.size() < items.size()) {
                    selectAllButton.setText("全选");
                    allSelected = false;
                } else {
                    selectAllButton.setText("取消全选");
                    allSelected = true;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            if (arguments != null) {
                // The category argument is written into the row's cover field before the row is
                // passed to the detail screen.
                item.setCover(arguments.getString("category"));
            }
            // The row itself travels under the "expert_course" extra with request code 0;
            // returning with a result Intent triggers onActivityResult above.
            ActivityLauncher.startFragmentForResultWithExtra(this, ExpertZbmCourseDetailActivity.class, "expert_course", item, 0);
        }
    }
}
