/*
 * Shows a paged list of either job postings or public resumes, chosen by the "type" intent extra,
 * with category tabs, three sort tabs and a drop-down filter panel. initViews binds the views,
 * reads the extra, wires the listeners and requests the tabs, and the first list load starts only
 * when that tab request completes. Each filter has two layers: selected flags on the option lists
 * inside the open panel, and committed fields (provinceId, educationId, salaryId, workStateId,
 * ageRange) that loadData sends. The confirm button copies the first layer into the second.
 * pageNumber is shared by loadData, onLoadMore and onRefresh, and filterMode tells confirm and
 * reset which panel they act on.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ListUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter3.CategoryAdapter;
import com.pelvalio.classified.model.classified.CategoryItem;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.adapter2.ProductListAdapter;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.resume.adapter.JobAdapter;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.talent.activity.MyResumeListActivity;
import com.pelvalio.classified.moudle.talent.activity.RecruitTalentSearchListActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeDetailsActivity;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MyGridView;
import com.pelvalio.classified.widget.common.SeekDragView;
import com.pelvalio.classified.widget.scroll.OutsideScrollView;
import com.pelvalio.classified.widget.scroll.SpaceItemDecoration;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as the click, grid-item, age-slider and pull-to-refresh listener for all of
 * its own widgets and dispatches each event by view id.
 */
@SuppressLint("Registered")
@RequiresApi(api = Build.VERSION_CODES.N)
public class RecruitOrTalentListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SeekDragView.OnRangeChangeListener, XListView.XListViewListener {
    /**
     * Set true only by the second sort tab, which also switches the request to the distance URL,
     * and handed to the recruit adapter through setUseLocation when page 1 is built.
     */
    private boolean sortByDate;
    /**
     * 1-based page sent as "page". onLoadMore increments it, a failed load-more decrements it
     * again, and every fresh load sets it back to 1.
     */
    private int pageNumber;
    /**
     * Endpoint used by loadData, picked from the mode and the active sort tab.
     */
    private String requestUrl;

    /**
     * The value "recruit" selects job mode and any other value selects resume mode. It must not be
     * null, because equals is called on it from initFilterViews onward.
     */
    private String recruitType;
    private List<Province> provinces;
    /**
     * Committed province, starting at "0"; sent only in recruit mode.
     */
    private String provinceId;
    /**
     * Parent id of the chosen tab; null until a tab other than the initial one is tapped.
     */
    private String categoryId;
    /**
     * Id of the chosen tab, "0" for the synthetic first tab; loadData also uses it to find that
     * tab's recommendation fields.
     */
    private String subcategoryId;
    /**
     * Committed filter ids sent by loadData; a value of null or "0" counts as no filter in
     * updateFilterText.
     */
    private String salaryId;
    private String educationId;
    private String ageRange;
    private String workStateId;
    /**
     * Ids found by refreshFilterCount from the panel's selections. A field is replaced only when a
     * selected option is found, so otherwise it keeps its last value.
     */
    private String selectedEducationId;
    private String selectedSalaryId;
    private String selectedWorkStateId;
    /**
     * Raw list holding ItemDetail objects in recruit mode and Listing objects in resume mode;
     * onItemClick casts by mode.
     */
    private List dataList;
    /**
     * Number of committed filters shown beside the label after confirming or closing the panel.
     */
    private int filterCount;
    /**
     * "province", "filter" or null. confirm and reset call equals on it, so they depend on a panel
     * having been opened first.
     */
    private String filterMode;
    /**
     * Number of filters selected in the open panel but not yet confirmed.
     */
    private int pendingFilterCount;
    /**
     * 1 when the age slider is away from its full range, else 0.
     */
    private int ageFilterActive;
    /**
     * Category tabs; index 0 is always the synthetic all-categories tab added before the network
     * items.
     */
    private List<CategoryItem> tabList;

    /**
     * Option lists rebuilt each time the filter panel opens, each with an all entry inserted at
     * index 0.
     */
    private List<CategoryData> categoryOptions;
    private List<CategoryData>  educationOptions;
    private List<CategoryData> salaryOptions;
    private List<CategoryData> workStateOptions;
    /**
     * Age slider labels; positions reported by the slider index into this list.
     */
    private List<String> ageLabels;

    private XListView listView;
    private RecyclerView tabRecyclerView;
    private FilterItemAdapter provinceAdapter;
    private CategoryAdapter categoryAdapter;
    private CategoryAdapter educationAdapter;
    private CategoryAdapter salaryAdapter;
    private CategoryAdapter workStateAdapter;

    private LoadingLayout loadingLayout;
    private ImageView filterArrow,provinceArrow,talentSearchButton,myResumeButton;
    private ListView provinceListView;
    private MyGridView categoryGrid,educationGrid,salaryGrid,workStateGrid;
    private LinearLayout provinceFilterLayout,filterLayout,talentFilterLayout1,talentFilterLayout2,talentFilterLayout3,talentFilterLayout4;
    private TextView provinceText,tabSortDefault,tabSortDate,tabSortSalary,ageFilterText,resetButton,confirmButton,filterLabel,filterCountText;
    private RelativeLayout filterPanel;
    private LinearLayout backButton;
    private ProductListAdapter recruitAdapter;
    private JobAdapter resumeAdapter;
    private SeekDragView ageRangeBar;
    private OutsideScrollView filterScrollView;
    private View statusBarPlaceholder;

    /**
     * Puts all three sort tabs back to the plain colour and typeface; each sort case then
     * highlights its own tab.
     */
    private void resetTabColors(){
        tabSortDefault.setTextColor(ContextCompat.getColor(RecruitOrTalentListActivity.this, R.color.textColor3));
        tabSortSalary.setTextColor(ContextCompat.getColor(RecruitOrTalentListActivity.this, R.color.textColor3));
        tabSortDate.setTextColor(ContextCompat.getColor(RecruitOrTalentListActivity.this, R.color.textColor3));
        tabSortDefault.setTypeface(Typeface.DEFAULT);
        tabSortSalary.setTypeface(Typeface.DEFAULT);
        tabSortDate.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Must run after bindViews and initData because it reads the bound views, recruitType and
     * ageLabels.
     */
    @SuppressLint("SetTextI18n")
    private void initFilterViews(){
        statusBarPlaceholder.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ToastUtil.getStatusBarHeight(this)));
        // The two header tags hold Boolean open flags that onClick casts and toggles; a missing
        // tag would make that cast throw.
        filterLayout.setTag(false);
        provinceFilterLayout.setTag(false);
        backButton.setOnClickListener(new SafeClickListener(this));
        talentSearchButton.setOnClickListener(new SafeClickListener(this));
        myResumeButton.setOnClickListener(new SafeClickListener(this));
        provinceFilterLayout.setOnClickListener(new SafeClickListener(this));
        filterLayout.setOnClickListener(new SafeClickListener(this));
        tabSortDefault.setOnClickListener(new SafeClickListener(this));
        tabSortDate.setOnClickListener(new SafeClickListener(this));
        tabSortSalary.setOnClickListener(new SafeClickListener(this));
        resetButton.setOnClickListener(new SafeClickListener(this));
        confirmButton.setOnClickListener(new SafeClickListener(this));
        filterPanel.setOnClickListener(new SafeClickListener(this));
        // Enables both pull directions; loadData turns load-more off again once a page holds fewer
        // than 20 rows.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new SafeItemClickListener(this));
        provinceText.setText("不限");
        ageFilterText.setText("不限");
        tabSortDefault.setTextColor(ContextCompat.getColor(RecruitOrTalentListActivity.this, R.color.colorPrimary));
        tabSortDefault.setTypeface(Typeface.DEFAULT_BOLD);
        categoryGrid.setOnItemClickListener(this);
        educationGrid.setOnItemClickListener(this);
        salaryGrid.setOnItemClickListener(this);
        workStateGrid.setOnItemClickListener(this);
        provinceListView.setOnItemClickListener(this);
        // Recruit mode shows the province filter, the second sort tab and the two header buttons.
        // Resume mode hides these and shows talent filter layouts 1, 3 and 4.
        if(recruitType.equals("recruit")){
            provinceFilterLayout.setVisibility(View.VISIBLE);
            tabSortDate.setVisibility(View.VISIBLE);
            talentFilterLayout1.setVisibility(View.GONE);
            talentFilterLayout2.setVisibility(View.GONE);
            talentFilterLayout3.setVisibility(View.GONE);
            talentFilterLayout4.setVisibility(View.GONE);
            talentSearchButton.setVisibility(View.VISIBLE);
            myResumeButton.setVisibility(View.VISIBLE);
            requestUrl = AppConfig.recruitRecommendPageUrl;
        }else{
            provinceFilterLayout.setVisibility(View.GONE);
            tabSortDate.setVisibility(View.GONE);
            talentFilterLayout1.setVisibility(View.VISIBLE);
            talentFilterLayout2.setVisibility(View.GONE);
            talentFilterLayout3.setVisibility(View.VISIBLE);
            talentFilterLayout4.setVisibility(View.VISIBLE);
            talentSearchButton.setVisibility(View.GONE);
            myResumeButton.setVisibility(View.GONE);
            requestUrl = AppConfig.publishResumeRecommendPageUrl;
        }
        // Registers this activity for onRangeChanged, and passes the bar's touch state on to the
        // scroll view that holds it.
        ageRangeBar.setData(ageLabels, this);
        ageRangeBar.setOnViewTouchListener(touch -> {
            filterScrollView.setTouch(touch);
        });
    }

    /**
     * Builds the tab strip. The synthetic first tab is selected, the remaining tabs are fetched
     * from the server, and the first list load is started once that request completes.
     */
    private void loadCategoryTabs(){
        CategoryItem allTab = new CategoryItem();
        allTab.setCategory(appData.createAllCategory(null));
        allTab.getCategory().setSelected(true);
        tabList.add(allTab);
        // "0" matches the synthetic tab, so loadData finds it in tabList before any tab is tapped.
        subcategoryId = "0";

        RequestBuilder categoryRequest = httpClient.createRequest();
        // The category endpoint depends on the mode; each mode uses a different config entry.
        categoryRequest.setUrl(recruitType.equals("recruit")? AppConfig.recommendCategoryListUrl
                : AppConfig.recruitRecommendCategoryListUrl);
        ((PostRequest) categoryRequest).execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject data) {
                // Appended after the synthetic tab, which therefore stays at index 0.
                tabList.addAll(ResponseParser.parseCategoryItems(data));
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The strip is built in onComplete, after onData has filled tabList, so the
                // adapter gets every tab at once.
                LinearLayoutManager layoutManager = new LinearLayoutManager(RecruitOrTalentListActivity.this);
                layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                tabRecyclerView.setLayoutManager(layoutManager);
                tabRecyclerView.addItemDecoration(new SpaceItemDecoration(16));
                com.pelvalio.classified.adapter.classified.CategoryAdapter categoryAdapter =
                        new com.pelvalio.classified.adapter.classified.CategoryAdapter(tabList, RecruitOrTalentListActivity.this);
                tabRecyclerView.setAdapter(categoryAdapter);
                // Tapping a tab clears only the committed filters that the current mode sends,
                // resets both counts and the label, closes any panel and reloads page 1.
                categoryAdapter.setSelectListener(position -> {
                    categoryId = tabList.get(position).getCategory().getParent_id();
                    subcategoryId = tabList.get(position).getCategory().getId();
                    // Recruit mode clears province and salary. Resume mode clears age, education,
                    // salary and work state and resets the slider thumbs.
                    if(recruitType.equals("recruit")){
                        provinceId = "0";
                        provinceText.setText("不限");
                        salaryId = null;
                    }else{
                        ageRangeBar.reset();
                        ageRange = "0";
                        educationId = null;
                        salaryId = null;
                        workStateId = null;
                    }
                    filterCount = 0;
                    pendingFilterCount = 0;
                    filterLabel.setText("筛选");
                    filterCountText.setText("");
                    filterPanel.setVisibility(View.GONE);
                    filterMode = null;
                    filterLayout.setTag(false);
                    provinceFilterLayout.setTag(false);
                    pageNumber = 1;
                    loadData(true, true, 0);
                });
                // The first list request of the screen; it runs only after the tab request has
                // completed.
                pageNumber = 1;
                loadData(true, true, 0);
            }

            // Empty override that does not call the base handler.
            @Override
            public void onInvalidToken() {

            }
        });
    }

    // Counts the applied filters and shows the count on the filter label.
    private void updateFilterText() {
        // A committed value counts when it is non-null and not "0". For example, ageRange "20-30",
        // educationId "3", salaryId null and workStateId "0" give a count of 2 and the label "筛选·"
        // with "2". Province is never counted here.
        if ((ageRange != null && !ageRange.equals("0")) || (educationId != null && !educationId.equals("0")) || (salaryId != null && !salaryId.equals("0")) || (workStateId != null && !workStateId.equals("0"))) {
            filterCount = 0;
            if (ageRange != null && !ageRange.equals("0")) {
                // 2 - 1 is 1: age is tested first, so it starts the count at one rather than
                // adding to it.
                filterCount = 2 - 1;
            }
            if (educationId != null && !educationId.equals("0")) {
                filterCount = (filterCount + 1);
            }
            if (salaryId != null && !salaryId.equals("0")) {
                filterCount = (filterCount + 1);
            }
            if (workStateId != null && !workStateId.equals("0")) {
                filterCount = (filterCount + 1);
            }
            filterLabel.setText("筛选·");
            filterCountText.setText(String.valueOf(filterCount));
            return;
        }
        filterCount = 0;
        filterLabel.setText("筛选");
        filterCountText.setText("");
    }

    /**
     * recruitType and ageLabels are read here and used by initFilterViews, so this must run first.
     */
    private void initData(){
        recruitType = getIntent().getStringExtra("type");
        pageNumber=1;
        provinceId = "0";
        tabList = new ArrayList<>();
        ageLabels = appData.getAgeRanges();
    }

    /**
     * Looks up every view used by the screen; it is only valid after setContentView.
     */
    private void bindViews(){
        statusBarPlaceholder = findViewById(R.id.status_bar_placeholder);
        listView = findViewById(R.id.list);
        tabRecyclerView = findViewById(R.id.tab_recycler_view);
        loadingLayout = findViewById(R.id.loading_layout);
        talentSearchButton = findViewById(R.id.img_talent_search);
        myResumeButton = findViewById(R.id.img_my_resume);
        filterPanel = findViewById(R.id.filter_panel);
        filterScrollView = findViewById(R.id.filter_scroll);
        provinceArrow = findViewById(R.id.im_arrow_province);
        filterArrow = findViewById(R.id.im_arrow_filter);
        provinceListView = findViewById(R.id.list_province);
        categoryGrid = findViewById(R.id.grid_category);
        educationGrid = findViewById(R.id.grid_education);
        salaryGrid = findViewById(R.id.grid_salary);
        workStateGrid = findViewById(R.id.grid_work_state);
        backButton = findViewById(R.id.ll_back_btn);
        provinceFilterLayout = findViewById(R.id.ll_recruit_filter_1);
        filterLayout = findViewById(R.id.ll_recruit_filter_2);
        talentFilterLayout1 = findViewById(R.id.ll_recruit_filter_3);
        talentFilterLayout2 = findViewById(R.id.ll_recruit_filter_4);
        talentFilterLayout3 = findViewById(R.id.ll_recruit_filter_5);
        talentFilterLayout4 = findViewById(R.id.ll_recruit_filter_6);
        provinceText = findViewById(R.id.tv_recruit_filter_1);
        tabSortDefault = findViewById(R.id.tv_recruit_filter_1_1);
        tabSortDate = findViewById(R.id.tv_recruit_filter_1_2);
        tabSortSalary = findViewById(R.id.tv_recruit_filter_1_3);
        ageFilterText = findViewById(R.id.tv_recruit_filter_age);
        resetButton = findViewById(R.id.tv_recruit_filter_reset);
        confirmButton = findViewById(R.id.tv_recruit_filter_confirm);
        filterLabel = findViewById(R.id.tv_recruit_filter_name);
        filterCountText = findViewById(R.id.tv_recruit_filter_count);
        ageRangeBar = findViewById(R.id.sdv_recruit_age);
    }

    // Counts the filters chosen in the open panel before they are confirmed.
    private void refreshFilterCount() {
        pendingFilterCount = 0;
        // Age counts unless the left thumb is at index 0 and the right thumb is at the last index,
        // which is the untouched full range.
        if (ageRangeBar.getLeftPosition() == 0 && ageRangeBar.getRightPosition() == ageLabels.size() - 1) {
            ageFilterActive = 0;
        } else {
            ageFilterActive = 1;
        }
        // Each of the three loops stops at the first selected option and stores its id. Exactly
        // one option is selected after selectFilterItem, so that option supplies the id.
        int educationIndex = 0;
        while (true) {
            if (educationIndex >= educationOptions.size()) {
                break;
            }
            if (educationOptions.get(educationIndex).isSelected()) {
                selectedEducationId = educationOptions.get(educationIndex).getId();
                break;
            }
            educationIndex++;
        }
        int salaryIndex = 0;
        while (true) {
            if (salaryIndex >= salaryOptions.size()) {
                break;
            }
            if (salaryOptions.get(salaryIndex).isSelected()) {
                selectedSalaryId = salaryOptions.get(salaryIndex).getId();
                break;
            }
            salaryIndex++;
        }
        int workStateIndex = 0;
        while (true) {
            if (workStateIndex >= workStateOptions.size()) {
                break;
            }
            if (workStateOptions.get(workStateIndex).isSelected()) {
                selectedWorkStateId = workStateOptions.get(workStateIndex).getId();
                break;
            }
            workStateIndex++;
        }
        // ageFilterActive is only ever 0 or 1, so both branches add the same amount.
        if (ageFilterActive > 0) {
            pendingFilterCount = (pendingFilterCount + 1);
        } else {
            pendingFilterCount = (pendingFilterCount + ageFilterActive);
        }
        // Ids that are null, empty or "0" are not counted. For example, education "2", salary "0",
        // work state "1" and the full age range give a pending count of 2.
        if (!(selectedEducationId == null || selectedEducationId.equals("") || selectedEducationId.equals("0"))) {
            pendingFilterCount = (pendingFilterCount + 1);
        }
        if (!(selectedSalaryId == null || selectedSalaryId.equals("") || selectedSalaryId.equals("0"))) {
            pendingFilterCount = (pendingFilterCount + 1);
        }
        if (!(selectedWorkStateId == null || selectedWorkStateId.equals("") || selectedWorkStateId.equals("0"))) {
            pendingFilterCount = (pendingFilterCount + 1);
        }

        // Overwrites the committed count on the label while the panel is open; updateFilterText
        // restores the committed count when the panel closes without confirming.
        if (pendingFilterCount > 0) {
            filterLabel.setText("筛选·");
            filterCountText.setText(String.valueOf(pendingFilterCount));
            return;
        }
        filterLabel.setText("筛选");
        filterCountText.setText("");
    }

    /**
     * Steps run in order: the layout is set, then views are bound, then the intent is read, then
     * listeners are wired, then the tabs are requested.
     */
    @Override
    public void initViews() {
        ToastUtil.setStatusBarMode(this, true);
        setContentView(R.layout.activity_recruit_list2);
        bindViews();
        initData();
        initFilterViews();
        loadCategoryTabs();
    }

    /**
     * Handles the header buttons, both filter headers, confirm and reset, the panel background and
     * the three sort tabs.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back_btn:
                finish();
                break;
            // Both header buttons close the panel and clear its flags before starting another
            // screen, so the panel is not left open on return.
            case R.id.img_talent_search:
                filterPanel.setVisibility(View.GONE);
                filterMode = null;
                filterLayout.setTag(false);
                provinceFilterLayout.setTag(false);
                ActivityLauncher.startActivity(RecruitOrTalentListActivity.this, RecruitTalentSearchListActivity.class, "type", recruitType,"province",provinceId);
                break;
            case R.id.img_my_resume:
                filterPanel.setVisibility(View.GONE);
                filterMode = null;
                filterLayout.setTag(false);
                provinceFilterLayout.setTag(false);
                ActivityLauncher.startActivity(RecruitOrTalentListActivity.this, MyResumeListActivity.class);
                break;
            case R.id.ll_recruit_filter_1:
                // A true tag means the province panel is open, so this click closes it. Otherwise
                // the province list is loaded and the current provinceId is marked.
                if ((boolean) provinceFilterLayout.getTag()) {
                    filterPanel.setVisibility(View.GONE);
                    provinceArrow.setImageResource(R.drawable.ico_sort_arrow_gray);
                } else {
                    filterPanel.setVisibility(View.VISIBLE);
                    filterMode = "province";
                    provinceArrow.setImageResource(R.drawable.ico_sort_arrow_red);
                    // An all-provinces entry is inserted at index 0 of the list fetched from
                    // appData.
                    provinces = appData.getProvinces();
                    provinces.add(0, appData.createAllProvince());
                    provinceAdapter = new FilterItemAdapter(RecruitOrTalentListActivity.this, provinces, -1, R.drawable.ico_selected_check, 1);
                    provinceListView.setAdapter(provinceAdapter);
                    // SelectionHelper marks the province matching provinceId and returns the index
                    // that the list scrolls to.
                    if (provinceId != null) {
                        int i = SelectionHelper.selectProvinceById(provinces, provinceId);
                        provinceAdapter.notifyDataSetChanged();
                        provinceListView.setSelection(i);
                    } else {
                        provinces.get(0).setSelected(true);
                        provinceAdapter.notifyDataSetChanged();
                    }
                }
                // Flips the open flag on both paths. The list view is made visible and the scroll
                // view hidden even on the close path, where the whole panel is already gone.
                provinceFilterLayout.setTag(!(boolean)provinceFilterLayout.getTag());
                provinceListView.setVisibility(View.VISIBLE);
                filterScrollView.setVisibility(View.GONE);
                break;
            case R.id.ll_recruit_filter_2:
                // Closing this way does not commit anything. updateFilterText shows the committed
                // count again, replacing any pending count.
                if ((boolean) filterLayout.getTag()) {
                    updateFilterText();
                    filterPanel.setVisibility(View.GONE);
                    filterArrow.setImageResource(R.drawable.ico_sort_arrow_gray);
                } else {
                    filterPanel.setVisibility(View.VISIBLE);
                    filterMode = "filter";
                    // Every option list is fetched again, given an all entry at index 0 and
                    // selected at index 0, and bound to a new adapter, so earlier panel selections
                    // are dropped.
                    categoryOptions = appData.getJobCategories();
                    categoryOptions.add(0, appData.createAllCategory(null));
                    categoryOptions.get(0).setSelected(true);
                    educationOptions = appData.getEducationCategories();
                    educationOptions.add(0, appData.createAllCategory(null));
                    educationOptions.get(0).setSelected(true);
                    salaryOptions = appData.getSalaryCategories();
                    salaryOptions.add(0, appData.createAllCategory(null));
                    salaryOptions.get(0).setSelected(true);
                    workStateOptions = SelectionHelper.buildKvOptions();
                    workStateOptions.add(0, appData.createAllCategory(null));
                    workStateOptions.get(0).setSelected(true);

                    categoryAdapter = new CategoryAdapter(RecruitOrTalentListActivity.this, categoryOptions);
                    educationAdapter = new CategoryAdapter(RecruitOrTalentListActivity.this, educationOptions);
                    salaryAdapter = new CategoryAdapter(RecruitOrTalentListActivity.this, salaryOptions);
                    workStateAdapter = new CategoryAdapter(RecruitOrTalentListActivity.this, workStateOptions);
                    categoryGrid.setAdapter(categoryAdapter);
                    educationGrid.setAdapter(educationAdapter);
                    salaryGrid.setAdapter(salaryAdapter);
                    workStateGrid.setAdapter(workStateAdapter);
                    // The slider is reset only when no age is committed. Otherwise it keeps the
                    // thumbs from the last time it was used.
                    if ("0".equals(ageRange) || ageRange == null) {
                        ageRangeBar.reset();
                        ageFilterText.setText("不限");
                    }

                    // Each committed id re-selects the matching option; a null id selects the all
                    // entry. If a non-null id matches no option, every option in that list ends up
                    // unselected.
                    if (educationId != null) {
                        for (int i = 0; i < educationOptions.size(); i++) {
                            if (educationId.equals(educationOptions.get(i).getId())) {
                                educationOptions.get(i).setSelected(true);
                            } else {
                                educationOptions.get(i).setSelected(false);
                            }
                        }
                        educationAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < educationOptions.size(); i++) {
                            educationOptions.get(i).setSelected(false);
                        }
                        educationOptions.get(0).setSelected(true);
                        educationAdapter.notifyDataSetChanged();
                    }
                    if (salaryId != null) {
                        for (int i = 0; i < salaryOptions.size(); i++) {
                            if (salaryId.equals(salaryOptions.get(i).getId())) {
                                salaryOptions.get(i).setSelected(true);
                            } else {
                                salaryOptions.get(i).setSelected(false);
                            }
                        }
                        salaryAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < salaryOptions.size(); i++) {
                            salaryOptions.get(i).setSelected(false);
                        }
                        salaryOptions.get(0).setSelected(true);
                        salaryAdapter.notifyDataSetChanged();
                    }
                    if (workStateId != null) {
                        for (int i = 0; i < workStateOptions.size(); i++) {
                            if (workStateId.equals(workStateOptions.get(i).getId())) {
                                workStateOptions.get(i).setSelected(true);
                            } else {
                                workStateOptions.get(i).setSelected(false);
                            }
                        }
                        workStateAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < workStateOptions.size(); i++) {
                            workStateOptions.get(i).setSelected(false);
                        }
                        workStateOptions.get(0).setSelected(true);
                        workStateAdapter.notifyDataSetChanged();
                    }
                    filterArrow.setImageResource(R.drawable.ico_sort_arrow_red);
                }
                filterLayout.setTag(!(boolean)filterLayout.getTag());
                provinceListView.setVisibility(View.GONE);
                filterScrollView.setVisibility(View.VISIBLE);
                break;
            // Copies the panel's selections into the committed fields, closes the panel and
            // reloads page 1 with the loading overlay.
            case R.id.tv_recruit_filter_confirm:
                // In province mode, the first selected province supplies both provinceId and the
                // header text.
                if(filterMode.equals("province")){
                    for (int i = 0; i < provinces.size(); i++) {
                        if (provinces.get(i).isSelected()) {
                            provinceId = provinces.get(i).getProvinceId();
                            provinceText.setText(provinces.get(i).getProvinceName());
                            break;
                        }
                    }
                }else{
                    // The thumbs can cross. When left > right, the right label is treated as the
                    // lower bound, so the string is always "lower-upper".
                    if(ageRangeBar.getLeftPosition() > ageRangeBar.getRightPosition()){
                        if(ageLabels.get(ageRangeBar.getLeftPosition()).equals("不限") && ageLabels.get(ageRangeBar.getRightPosition()).equals("不限")){
                            ageRange = "0";
                        }else if(ageLabels.get(ageRangeBar.getLeftPosition()).equals("不限")){
                            ageRange = ageLabels.get(ageRangeBar.getRightPosition()) + "-0";
                        }else if(ageLabels.get(ageRangeBar.getRightPosition()).equals(ageLabels.get(ageRangeBar.getLeftPosition()))){
                            ageRange = ageLabels.get(ageRangeBar.getLeftPosition()) + "-" + ageLabels.get(ageRangeBar.getRightPosition());
                        }else if(ageLabels.get(ageRangeBar.getRightPosition()).equals("不限")){
                            ageRange = "0" + "-" + ageLabels.get(ageRangeBar.getLeftPosition());
                        }else{
                            ageRange = ageLabels.get(ageRangeBar.getRightPosition()) + "-" + ageLabels.get(ageRangeBar.getLeftPosition());
                        }
                    }else{
                        // A "不限" label becomes "0": it means no lower bound in the first place and
                        // no upper bound in the second. For example, "20" and "30" give "20-30",
                        // "不限" and "30" give "0-30", "25" and "不限" give "25-0", and two "不限" give
                        // "0".
                        if(ageLabels.get(ageRangeBar.getLeftPosition()).equals("不限") && ageLabels.get(ageRangeBar.getRightPosition()).equals("不限")){
                            ageRange = "0";
                        }else if(ageLabels.get(ageRangeBar.getLeftPosition()).equals("不限")){
                            ageRange = "0"+ "-" + ageLabels.get(ageRangeBar.getRightPosition());
                        }else if(ageLabels.get(ageRangeBar.getRightPosition()).equals("不限")){
                            ageRange = ageLabels.get(ageRangeBar.getLeftPosition()) + "-0" ;
                        }else if(ageLabels.get(ageRangeBar.getRightPosition()).equals(ageLabels.get(ageRangeBar.getLeftPosition()))){
                            ageRange = ageLabels.get(ageRangeBar.getLeftPosition()) + "-" + ageLabels.get(ageRangeBar.getRightPosition());
                        }else{
                            ageRange = ageLabels.get(ageRangeBar.getLeftPosition())  + "-" + ageLabels.get(ageRangeBar.getRightPosition());
                        }
                    }
                    // The first selected option of each list becomes the committed id.
                    for (int i = 0; i < educationOptions.size(); i++) {
                        if (educationOptions.get(i).isSelected()) {
                            educationId = educationOptions.get(i).getId();
                            break;
                        }
                    }
                    for (int i = 0; i < salaryOptions.size(); i++) {
                        if (salaryOptions.get(i).isSelected()) {
                            salaryId = salaryOptions.get(i).getId();
                            break;
                        }
                    }
                    for (int i = 0; i < workStateOptions.size(); i++) {
                        if (workStateOptions.get(i).isSelected()) {
                            workStateId = workStateOptions.get(i).getId();
                            break;
                        }
                    }
                }
                // Both flags are cleared because confirm can come from either panel.
                provinceFilterLayout.setTag(false);
                filterLayout.setTag(false);
                filterPanel.setVisibility(View.GONE);
                provinceArrow.setImageResource(R.drawable.ico_sort_arrow_gray);
                filterArrow.setImageResource(R.drawable.ico_sort_arrow_gray);
                updateFilterText();
                pendingFilterCount = 0;
                pageNumber = 1;
                loadData(true, true, 0);
                break;
            case R.id.tv_recruit_filter_reset:
                // In province mode, only the panel's selection goes back to the all entry;
                // provinceId changes only on confirm.
                if(filterMode.equals("province")){
                    for (int i = 0; i < provinces.size(); i++) {
                        provinces.get(i).setSelected(false);
                    }
                    provinces.get(0).setSelected(true);
                    provinceAdapter.notifyDataSetChanged();
                    provinceListView.setSelection(0);
                }else {
                    // ageRange is committed as "0" immediately. Salary is re-selected at index 0
                    // in both modes.
                    pendingFilterCount = 0;
                    filterLabel.setText("筛选");
                    filterCountText.setText("");
                    ageRangeBar.reset();
                    ageFilterText.setText("不限");
                    ageRange = "0";

                    for (int i = 0; i < salaryOptions.size(); i++) {
                        salaryOptions.get(i).setSelected(false);
                    }
                    salaryOptions.get(0).setSelected(true);
                    salaryAdapter.notifyDataSetChanged();

                    // Category, education and work state are reset only when the type is exactly
                    // "talent".
                    if (recruitType.equals("talent")) {
                        for (int i = 0; i < categoryOptions.size(); i++) {
                            categoryOptions.get(i).setSelected(false);
                        }
                        categoryOptions.get(0).setSelected(true);
                        categoryAdapter.notifyDataSetChanged();

                        for (int i = 0; i < educationOptions.size(); i++) {
                            educationOptions.get(i).setSelected(false);
                        }
                        educationOptions.get(0).setSelected(true);
                        educationAdapter.notifyDataSetChanged();

                        for (int i = 0; i < workStateOptions.size(); i++) {
                            workStateOptions.get(i).setSelected(false);
                        }
                        workStateOptions.get(0).setSelected(true);
                        workStateAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // Tapping the panel background closes it without committing, and the label goes back
            // to the committed count.
            case R.id.filter_panel:
                updateFilterText();
                filterPanel.setVisibility(View.GONE);
                provinceArrow.setImageResource(R.drawable.ico_sort_arrow_gray);
                filterArrow.setImageResource(R.drawable.ico_sort_arrow_gray);
                filterMode = null;
                filterLayout.setTag(false);
                provinceFilterLayout.setTag(false);
                break;
            // Default sort: the recommend endpoint for the current mode.
            case R.id.tv_recruit_filter_1_1:
                resetTabColors();
                tabSortDefault.setTextColor(ContextCompat.getColor(RecruitOrTalentListActivity.this, R.color.colorPrimary));
                tabSortDefault.setTypeface(Typeface.DEFAULT_BOLD);
                sortByDate = false;
                if(recruitType.equals("recruit"))
                    requestUrl = AppConfig.recruitRecommendPageUrl;
                else
                    requestUrl = AppConfig.publishResumeRecommendPageUrl;
                pageNumber = 1;
                loadData(true, true, 0);
                break;
            // Shown only in recruit mode; it switches to the distance endpoint and turns on
            // setUseLocation for the adapter.
            case R.id.tv_recruit_filter_1_2:
                resetTabColors();
                tabSortDate.setTextColor(ContextCompat.getColor(RecruitOrTalentListActivity.this, R.color.colorPrimary));
                tabSortDate.setTypeface(Typeface.DEFAULT_BOLD);
                requestUrl = AppConfig.recruitPageByDistanceUrl;
                pageNumber = 1;
                sortByDate = true;
                loadData(true, true, 0);
                break;
            // Third sort: the plain page endpoint for the current mode.
            case R.id.tv_recruit_filter_1_3:
                resetTabColors();
                tabSortSalary.setTextColor(ContextCompat.getColor(RecruitOrTalentListActivity.this, R.color.colorPrimary));
                tabSortSalary.setTypeface(Typeface.DEFAULT_BOLD);
                sortByDate = false;
                if(recruitType.equals("recruit"))
                    requestUrl = AppConfig.recruitPageUrl;
                else
                    requestUrl = AppConfig.publishResumePageUrl;
                pageNumber = 1;
                loadData(true, true, 0);
                break;
        }
    }

    /**
     * Grid taps change only the panel's pending selections. List taps open a detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()){
            // The category grid does not call refreshFilterCount, so it does not affect the
            // pending count.
            case R.id.grid_category:
                selectFilterItem(categoryOptions, i, categoryAdapter);
                break;
            case R.id.grid_education:
                selectFilterItem(educationOptions, i, educationAdapter);
                refreshFilterCount();
                break;
            case R.id.grid_salary:
                selectFilterItem(salaryOptions, i, salaryAdapter);
                refreshFilterCount();
                break;
            case R.id.grid_work_state:
                selectFilterItem(workStateOptions, i, workStateAdapter);
                refreshFilterCount();
                break;
            // Single select on the province list, pending until confirm.
            case R.id.list_province:
                for (int j = 0; j < provinces.size(); j++) {
                    provinces.get(j).setSelected(false);
                }
                provinces.get(i).setSelected(true);
                provinceAdapter.notifyDataSetChanged();
                break;
            case R.id.list:
                // Position 0 is the list header
                if(recruitType.equals("recruit")){
                    // Index i - 1 maps the tapped row to dataList because of the header. The item
                    // type depends on the mode, and getAvatar and getOrderId are passed as the two
                    // extras.
                    ItemDetail itemDetail = (ItemDetail) dataList.get(i - 1);
                    ActivityLauncher.startActivity(RecruitOrTalentListActivity.this, RecruitDetailsActivity.class,"detail_id",itemDetail.getAvatar(),"detail_type",itemDetail.getOrderId());
                }else {
                    ActivityLauncher.startActivity(RecruitOrTalentListActivity.this, ResumeDetailsActivity.class,"detail_id",((Listing) dataList.get(i - 1)).getId(),"resume_mode","PublicResume");
                }
                break;
        }
    }

    /**
     * Requests the next page without the overlay. Action 2 tells loadData to roll the page back
     * and mark load-more failed on a network error.
     */
    @Override
    public void onLoadMore() {
        pageNumber=pageNumber+1;
        loadData(false,false,2);
    }

    /**
     * Reloads page 1 after 500 ms on the current thread's looper. refresh is true and the overlay
     * is off, because the pull header shows progress.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(() -> {
            pageNumber=1;
            loadData(true,false,0);
        }, 500);
    }

    /**
     * refresh clears dataList before parsing, dialog shows the loading overlay when the request
     * starts, and action picks the error handling: 0 shows the error view, 1 does nothing, 2
     * undoes the page increment.
     */
    private void loadData(final boolean refresh, final boolean dialog, final int action){
        Map<String, String> params=new HashMap<>();
        params.put("page",String.valueOf(pageNumber));
        // Page size 20 matches the fewer-than-20 check that detects the last page in onData.
        params.put("pageSize","20");
        params.put("salary",salaryId);
        params.put("category",categoryId);
        params.put("subcate",subcategoryId);
        // Recruit mode adds province and the stored location, with "" when nothing is saved.
        // Resume mode adds education, age and work state instead.
        if(recruitType.equals("recruit")){
            params.put("province",provinceId);
            params.put("loc_province",prefs.getString("locationProvince",""));
            params.put("loc_lat",prefs.getString("locationLat",""));
            params.put("loc_lng",prefs.getString("locationLng",""));
            // Looks for the tab whose id equals subcategoryId and, if one is found, sends its
            // label, icon URL and, in resume mode, its code and extra as recommendation values.
            CategoryItem categoryItem = ListUtils.findFirst(tabList, it -> it.getCategory().getId().equals(subcategoryId));
            if(categoryItem != null){
                params.put("recomment_citys",categoryItem.getLabel());
                params.put("recomment_salary",categoryItem.getIconUrl());
            }
        }else{
            params.put("xueli",educationId);
            params.put("age",ageRange);
            params.put("work_state",workStateId);
            CategoryItem categoryItem = ListUtils.findFirst(tabList, it -> it.getCategory().getId().equals(subcategoryId));
            if(categoryItem != null){
                params.put("recomment_citys",categoryItem.getLabel());
                params.put("recomment_salary",categoryItem.getIconUrl());
                params.put("recomment_xueli",categoryItem.getCode());
                params.put("recomment_workyears",categoryItem.getExtra());
            }
        }

        // The request built by the client is cast to PostRequest so the form parameters can be
        // set.
        RequestBuilder dataRequest = httpClient.createRequest();
        dataRequest.setUrl(requestUrl);
        FormRequest formRequest = (PostRequest) dataRequest;
        formRequest.setParams(params);
        ((PostRequest) formRequest).execute(new BaseResponseHandler(RecruitOrTalentListActivity.this) {
            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
                // Action 0 replaces the list with the error view. A failed load-more steps
                // pageNumber back, so the next attempt asks for the same page.
                switch (action){
                    case 0:
                        loadingLayout.showError();
                        break;
                    case 1:
                        break;
                    case 2:
                        pageNumber = pageNumber - 1;
                        listView.loadMoreFailed();
                        break;
                }
            }

            @Override
            public void onApiError(JSONObject object, String message) {
                super.onApiError(object, message);
                loadingLayout.showNullView();
            }

            @Override
            public void onData(JSONObject response) {
                loadingLayout.hideNullLayout();
                // On refresh the old rows are cleared. Page 1 then replaces dataList with a fresh
                // list anyway.
                if(refresh){
                    if(dataList != null)
                        dataList.clear();
                    else
                        dataList = new ArrayList();
                }
                try {
                    JSONArray data = ResponseParser.getRowsArray(response);
                    // An empty page during load-more keeps the list and shows the end footer. An
                    // empty first page shows the empty view and hides the list.
                    if (data.length() == 0) {
                        if (action == 2) {
                            listView.setVisibility(View.VISIBLE);

                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMoreData();
                        } else {
                            loadingLayout.showNullView();
                            listView.setVisibility(View.GONE);
                        }
                    }else{
                        listView.setVisibility(View.VISIBLE);
                        // Fewer than 20 rows means this was the last page, so paging is turned
                        // off. A full page turns it back on.
                        if (data.length() < 20) {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMoreData();
                        } else {
                            listView.setAutoLoadEnable(true);
                            listView.setPullLoadEnable(true);
                            listView.finishLoadMore();
                        }
                    }
                    if(recruitType.equals("recruit")){
                        // Page 1 builds a new adapter, which resets the list. Later pages append
                        // to dataList and hand the same list back to the existing adapter.
                        if(pageNumber == 1){
                            dataList=ResponseParser.parseRecruitList(response,null);
                            recruitAdapter=new ProductListAdapter(RecruitOrTalentListActivity.this,dataList);
                            listView.setAdapter(recruitAdapter);
                            recruitAdapter.setUseLocation(sortByDate);
                        }else{
                            dataList.addAll(ResponseParser.parseRecruitList(response,null));
                            recruitAdapter.setItems(dataList);
                            recruitAdapter.notifyDataSetChanged();
                        }
                    }else{
                        if(pageNumber == 1){
                            dataList= ResponseParser.parseResumeList(response,"public").getList();
                            resumeAdapter=new JobAdapter(RecruitOrTalentListActivity.this,dataList);
                            listView.setAdapter(resumeAdapter);
                        }else{
                            dataList.addAll(ResponseParser.parseResumeList(response,"public").getList());
                            resumeAdapter.setItems(dataList);
                            resumeAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable rows show the empty view and hide the list.
                    e.printStackTrace();
                    loadingLayout.showNullView();
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequest(String url, boolean cached) {
                super.onRequest(url, cached);
                // The overlay appears only when dialog is true; onComplete hides it in every case.
                if(dialog){
                    loadingLayout.showLoading();
                }
            }

            // Stops both pull indicators after every request.
            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            // Empty override that does not call the base handler.
            @Override
            public void onInvalidToken() {

            }
        });
    }

    /**
     * Single selection: clears every flag, marks the tapped position and redraws the grid. Only
     * the panel's pending state changes.
     */
    private void selectFilterItem(List<CategoryData> list, int position, CategoryAdapter adapter) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(false);
        }
        list.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates the age text as the thumbs move, sets ageFilterActive, then recounts the pending
     * filters.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onRangeChanged(int leftPosition, int rightPosition) {
        try {
            // Crossed thumbs swap roles, so the right label is the lower bound. For example, left
            // "不限" and right "30" show "30岁以上", while uncrossed left "不限" and right "30" show
            // "30岁以下".
            if (leftPosition > rightPosition) {
                if (ageLabels.get(leftPosition).equals("不限") && ageLabels.get(rightPosition).equals("不限")) {
                    ageFilterText.setText("不限");
                    ageFilterActive = 0;
                } else if (ageLabels.get(leftPosition).equals("不限")) {
                    ageFilterText.setText(ageLabels.get(rightPosition) + "岁以上");
                    ageFilterActive = 1;
                } else if (ageLabels.get(rightPosition).equals(ageLabels.get(leftPosition))) {
                    ageFilterText.setText(ageLabels.get(leftPosition) + "岁");
                    ageFilterActive = 1;
                } else if (ageLabels.get(rightPosition).equals("不限")) {
                    ageFilterText.setText(ageLabels.get(leftPosition)+ "岁以下");
                    ageFilterActive = 1;
                } else {
                    ageFilterText.setText(ageLabels.get(rightPosition) + "岁~" + ageLabels.get(leftPosition)+ "岁");
                    ageFilterActive = 1;
                }
            } else {
                // ageFilterActive is 0 only when both labels are "不限". Equal labels show a single
                // age, such as "25岁".
                if (ageLabels.get(leftPosition).equals("不限") && ageLabels.get(rightPosition).equals("不限")) {
                    ageFilterText.setText("不限");
                    ageFilterActive = 0;
                } else if (ageLabels.get(leftPosition).equals("不限")) {
                    ageFilterText.setText(ageLabels.get(rightPosition) + "岁以下");
                    ageFilterActive = 1;
                } else if (ageLabels.get(rightPosition).equals("不限")) {
                    ageFilterText.setText(ageLabels.get(leftPosition) + "岁以上");
                    ageFilterActive = 1;
                } else if (ageLabels.get(rightPosition).equals(ageLabels.get(leftPosition))) {
                    ageFilterText.setText(ageLabels.get(leftPosition) + "岁");
                    ageFilterActive = 1;
                } else {
                    ageFilterText.setText(ageLabels.get(leftPosition) + "岁~" + ageLabels.get(rightPosition) + "岁");
                    ageFilterActive = 1;
                }
            }
            // Recounts after every move, so the pending count follows the slider.
            refreshFilterCount();
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }
}
