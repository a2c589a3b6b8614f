/*
 * Lets the user pick and reorder the modules shown as common services. The module configuration is
 * fetched from the server, and a few of its values are stored in preferences. The full tag list is
 * split so the grid shows only modules that are not already selected. selectedModules backs a
 * 4-column RecyclerView with drag and remove, and allModules backs the grid. In edit mode, taps
 * and removals move names between the two lists. Leaving edit mode requires at least four
 * selections and saves the selected names, joined by commas, under the "module" key. Outside edit
 * mode, taps open the module through userSession.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.album.swipe.ItemTouchCallback;
import com.pelvalio.classified.album.swipe.ItemTouchListener;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.ui.adapter.ModuleEditAdapter;
import com.pelvalio.classified.ui.adapter.ModuleListAdapter;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyGridView;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("Registered")
public class ModuleManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private View container;

    private MainTitleBar titleBar;

    private MyGridView moreGrid;

    /**
     * Holds the modules not yet selected, in grid order; a grid position is an index into this
     * list because allAdapter is built over it.
     */
    private List<String> allModules;

    private RecyclerView selectedRecycler;

    private ModuleEditAdapter selectedAdapter;

    /**
     * Holds the selected modules in display order; this order is what gets saved when edit mode
     * ends.
     */
    private List<String> selectedModules;

    private KeyValueDao moduleSaver;

    private LoadingLayout loadingLayout;

    private ModuleListAdapter allAdapter;

    private void bindListeners() {
        // The status bar is made transparent in initViews, so this full-width spacer
        // takes its height.
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_back_drawable(androidx.core.content.ContextCompat.getColor(this, R.drawable.ic_chevron_left_white_24dp));
        titleBar.setOnTitleTvRightOnClickListener(this::toggleEditMode);
        loadingLayout.setOnRefreshListener(this::loadModules);
        moreGrid.setOnItemClickListener(new SafeItemClickListener(this));
    }

    private void initHelpers() {
        moduleSaver = new KeyValueDao(this);
        // This list comes from the session and is changed in place by the add and remove steps
        // below; it must be set before loadModules, because onData reads it.
        selectedModules = userSession.getSavedModules();
    }

    private void loadModules() {
        FormRequest fr = (FormRequest) httpClient.builder();
        fr.setUrl(AppConfig.userBindModuleUrl);
        fr.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String url, boolean hasCache) {
                super.onRequest(url, hasCache);
                loadingLayout.showLoading();
            }

            @Override
            public void onData(JSONObject json) {
                ResumeBean data = ResponseParser.parseModuleConfig(json);
                // Four values from the parsed configuration are written to preferences under fixed
                // keys and committed with apply before the lists are built.
                prefsEditor.putBoolean("isOrgsubemployee", data.isVerified());
                prefsEditor.putBoolean("isCompanyemployee", data.isOnline());
                prefsEditor.putInt("mallOrgId", data.getSortOrder());
                prefsEditor.putInt("mallShopId", data.getRating());
                prefsEditor.apply();

                allModules = data.getTags();

                // drop the modules that are already selected from the full list
                Map<String, Integer> moduleMap = new HashMap<>();
                for (int i = 0; i < allModules.size(); i++) {
                    // If a name appears twice in allModules, the map keeps its last index, so only
                    // that copy is nulled out.
                    moduleMap.put(allModules.get(i), i);
                }

                for (int i = 0; i < selectedModules.size(); i++) {
                    Integer index = moduleMap.get(selectedModules.get(i));
                    if (index == null) {
                        continue;
                    }
                    // Entries are marked with null instead of being removed, so the indices stored
                    // in the map stay valid while this loop runs.
                    allModules.set(index, null);
                }

                // The sweep walks backwards so each removal shifts only entries that have already
                // been checked.
                for (int i = allModules.size() - 1; i >= 0; i--) {
                    if (allModules.get(i) == null) {
                        allModules.remove(i);
                    }
                }

                selectedRecycler.setLayoutManager(new GridLayoutManager(ModuleManageActivity.this, 4));
                selectedAdapter = new ModuleEditAdapter(selectedModules, ModuleManageActivity.this);
                final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(selectedAdapter));
                itemTouchHelper.attachToRecyclerView(selectedRecycler);
                // A long press on a selected module starts a drag through the helper attached with
                // ItemTouchCallback over selectedAdapter.
                selectedRecycler.addOnItemTouchListener(new ItemTouchListener(selectedRecycler) {
                    @Override
                    public void onItemLongPress(RecyclerView.ViewHolder vh) {
                        itemTouchHelper.startDrag(vh);
                    }
                });
                selectedRecycler.setAdapter(selectedAdapter);

                allAdapter = new ModuleListAdapter(ModuleManageActivity.this, allModules);
                moreGrid.setAdapter(allAdapter);

                selectedAdapter.setOnModuleRemoveListener(new ModuleEditAdapter.OnModuleRemoveListener() {
                    @Override
                    public void onModuleRemoved(int position) {
                        // The last remaining selected module cannot be removed, so at least one
                        // stays selected.
                        if (selectedModules.size() == 1) {
                            return;
                        }
                        // A removed module goes to the end of the grid list, and both adapters are
                        // refreshed because both lists changed.
                        allModules.add(selectedModules.get(position));
                        selectedModules.remove(position);
                        selectedAdapter.notifyDataSetChanged();
                        allAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onModuleClicked(String module) {
                        userSession.navigateModule(ModuleManageActivity.this, (Fragment) null, module);
                    }
                });
                loadingLayout.hideNullLayout();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                super.onError(statusCode, errorMsg);
                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {

            }

            @Override
            public void onApiError(JSONObject json, String msg) {
                super.onApiError(json, msg);
                loadingLayout.showNullView();
            }
        });

    }

    private void toggleEditMode() {
        // Both adapters are null until the first successful load, so before then the title button
        // does nothing.
        if (this.selectedAdapter == null || allAdapter == null) return;
        if (this.selectedAdapter.editMode) {
            // Leaving edit mode needs at least four selections, and onModuleClick stops adding at
            // four, so a save made after editing here holds four names.
            if (selectedModules.size() < 4) {
                ToastUtil.showToast(this, "常用服务需设置4个", 1500L);
                return;
            }
            this.selectedAdapter.setEditMode(false);
            allAdapter.setEditMode(false);
            this.selectedAdapter.notifyDataSetChanged();
            allAdapter.notifyDataSetChanged();
            titleBar.setTitle_right_text("管理");
            // For example, [A,B,C,D] is stored as "A,B,C,D" under "module", and the caller then
            // receives RESULT_OK with this activity's own intent.
            moduleSaver.putValue("module", StringUtils.join(selectedModules, ","));
            setResult(Activity.RESULT_OK, getIntent());
        } else {
            this.selectedAdapter.setEditMode(true);
            allAdapter.setEditMode(true);
            this.selectedAdapter.notifyDataSetChanged();
            allAdapter.notifyDataSetChanged();
            titleBar.setTitle_right_text("保存");
        }
    }

    @Override
    public void initViews() {
        // The status bar is made transparent before the content is set; the spacer sized in
        // bindListeners takes its place.
        ToastUtil.setStatusBarTransparent(this, true);//透明化状态栏
        setContentView(R.layout.activity_module_manage);
        findViews();
        initHelpers();
        bindListeners();
        loadModules();
    }

    public void findViews() {
        container = findViewById(R.id.mcLinearLayout);
        titleBar = findViewById(R.id.mtbBar);
        selectedRecycler = findViewById(R.id.rvListView);
        moreGrid = findViewById(R.id.ggGridView);
        loadingLayout = findViewById(R.id.laLoadingLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onModuleClick(position);
    }

    private void onModuleClick(int position) {
        // The grid adapter's editMode decides the branch; toggleEditMode always switches both
        // adapters together, so they agree.
        if(allAdapter.editMode) {
            if (selectedModules.size() == 4) {
                ToastUtil.showToast(this, "常用服务只可设置4个", 1500L);
                return;
            }
            // The module is added to the selected list before it is removed from the grid list,
            // because the removal shifts the positions that follow.
            selectedModules.add(allModules.get(position));
            allModules.remove(position);
            selectedAdapter.notifyDataSetChanged();
            allAdapter.notifyDataSetChanged();
        } else {
            // Outside edit mode, a grid tap opens the tapped module instead of moving it.
            userSession.navigateModule(this, (Fragment) null, allModules.get(position));
        }
    }

}
