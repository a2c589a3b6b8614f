/*
 * Two-column picker run as an activity, driven by the label of the SearchFilter passed in
 * "dialog_data". "category" pairs parent categories with their children, "area" pairs provinces
 * from DataProvider with their cities, and "date" pairs years with months built on the spot.
 * setupAdapters fills the left list and, when the filter already holds a pick, reopens the
 * matching right list. onItemClick then swaps the right list on left taps and, on right taps,
 * writes the chosen pair into the intent extras and returns RESULT_OK. The selected* fields carry
 * the current pick between these steps.
 */
package com.pelvalio.classified.moudle.info.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.widget.common.MainTitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.classified.data.DataProvider;

@SuppressLint("Registered")
public class DialogWithTwo extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<City> cities;
    private List<CategoryData> childCategories;
    /**
     * Left-column data for "category" and "date"; for "date" buildDateOptions also writes it as a
     * side effect.
     */
    private List<CategoryData> categories;
    private List<Province> provinces3;

    private ListView leftListView;
    private ListView rightListView;

    /**
     * Year and month are kept as the titles buildDateOptions makes, not as numbers; the year may
     * also be the "至今" entry.
     */
    private String selectedYear;
    private String selectedMonth;
    /**
     * Parent and child pick for "category", seeded from the filter in setupAdapters and sent back
     * as the parent_* and child_* extras.
     */
    private String selectedParentId;
    private String selectedParentTitle;
    private String selectedChildId;
    private String selectedChildTitle;
    /**
     * Province and city pick for "area", handled the same way as the category pair.
     */
    private String selectedProvinceId;
    private String selectedProvinceName;
    private String selectedCityId;
    private String selectedCityName;

    private MainTitleBar titleBar;

    private SearchFilter dialogData;
    private FilterItemAdapter leftAdapter;
    private FilterItemAdapter rightAdapter;

    /**
     * Both lists send taps to onItemClick through SafeItemClickListener. Which data is loaded
     * depends only on the filter label, and a label matching none of the three cases sets no
     * adapters.
     */
    private void setupAdapters() {

        titleBar.setTitleText(dialogData.getName());
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, 2131034229));

        leftListView.setOnItemClickListener(new SafeItemClickListener(this));
        rightListView.setOnItemClickListener(new SafeItemClickListener(this));

        String label = dialogData.getLabel();
        int selected;
        switch (label) {
            // For "category" the filter's fields carry the previous pick: id is the parent id,
            // code the parent title, type the child id and value the child title.
            case "category":
                categories = dialogData.getHotCategories();
                selected = SelectionHelper.indexOfCategory(categories, dialogData.getId());

                leftAdapter = new FilterItemAdapter(this, categories, -1, 0, 2);
                leftListView.setAdapter(leftAdapter);
                // A parent id that is not in the list is cleared, so the check below hides the
                // right column instead of showing children of a missing parent.
                if (selected < 0) {
                    dialogData.setId(null);
                } else {
                    leftListView.setSelection(selected);
                }

                // The right column opens only for a known, non-empty parent id. It then lists that
                // parent's children and scrolls to the child whose id and parent match the stored
                // pick.
                if (dialogData.getId() == null || dialogData.getId().equals("") || selected == -1) {
                    rightListView.setVisibility(View.GONE);
                } else {
                    selectedParentId = dialogData.getId();
                    selectedParentTitle = dialogData.getCode();
                    selectedChildId = dialogData.getType();
                    selectedChildTitle = dialogData.getValue();

                    rightListView.setVisibility(View.VISIBLE);
                    childCategories = categories.get(selected).getChildList();
                    selected = SelectionHelper.indexOfChild(childCategories, selectedChildId, selectedParentId);

                    rightAdapter = new FilterItemAdapter(this, childCategories, ContextCompat.getColor(this, R.color.common_red), 0, 3);
                    rightListView.setAdapter(rightAdapter);
                    if (selected >= 0) {
                        rightListView.setSelection(selected);
                    }

                }
                break;
            case "date":
                // buildDateOptions also overwrites categories and childCategories as it runs,
                // leaving childCategories on the last year it built (1970) until a matched year
                // replaces it below.
                categories = buildDateOptions();

                // The icon field carries the previous date: either "至今" on its own, or a year and
                // a month joined by "-" (the same form a month tap returns as "value"), which is
                // split back into selectedYear and selectedMonth.
                if (dialogData.getIcon() != null && !dialogData.getIcon().equals("")) {
                    if (dialogData.getIcon().equals("至今")) {
                        selectedYear = "至今";
                        rightListView.setVisibility(View.GONE);
                    } else {
                        selectedYear = StringUtils.substringBefore(dialogData.getIcon(), "-");
                        selectedMonth = StringUtils.substringAfter(dialogData.getIcon(), "-");
                        rightListView.setVisibility(View.VISIBLE);
                    }
                }
                // Only when the stored year is found does the right column get that year's months;
                // otherwise the column is hidden.
                selected = SelectionHelper.indexOfCategory(categories, selectedYear);
                if (selected >= 0) {
                    childCategories = categories.get(selected).getChildList();
                } else {
                    rightListView.setVisibility(View.GONE);
                }
                leftAdapter = new FilterItemAdapter(this, categories, -1, 0, 2);
                leftListView.setAdapter(leftAdapter);
                if (selected >= 0) {
                    leftListView.setSelection(selected);
                }

                // The right adapter is bound here even when its column is hidden; a later year tap
                // replaces it.
                int selectedMon = SelectionHelper.indexOfChild(childCategories, selectedMonth, selectedYear);
                rightAdapter = new FilterItemAdapter(this, childCategories, ContextCompat.getColor(this, R.color.common_red), 0, 3);
                rightListView.setAdapter(rightAdapter);
                if (selectedMon >= 0) {
                    rightListView.setSelection(selectedMon);
                }
                break;
            case "area":
                // For "area" the filter's id, code, type and value hold the province id, province
                // name, city id and city name.
                provinces3 = DataProvider.getProvinces();
                selected = SelectionHelper.indexOfProvince(provinces3, dialogData.getId());

                leftAdapter = new FilterItemAdapter(this, provinces3, -1, 0, 2);
                leftListView.setAdapter(leftAdapter);
                if (selected >= 0) {
                    leftListView.setSelection(selected);
                } else {
                    dialogData.setId(null);
                }

                // Same rule as for categories: the city column opens only when the stored province
                // id was found and kept.
                if (dialogData.getId() == null || dialogData.getId().equals("") || selected == -1) {
                    rightListView.setVisibility(View.GONE);
                } else {
                    selectedProvinceId = dialogData.getId();
                    selectedProvinceName = dialogData.getCode();
                    selectedCityId = dialogData.getType();
                    selectedCityName = dialogData.getValue();

                    rightListView.setVisibility(View.VISIBLE);
                    cities = provinces3.get(selected).getCityList();
                    int selectedCity = SelectionHelper.indexOfCity(cities, selectedCityId, selectedProvinceId);

                    rightAdapter = new FilterItemAdapter(this, cities, ContextCompat.getColor(this, R.color.common_red), 0, 3);
                    rightListView.setAdapter(rightAdapter);

                    if (selectedCity >= 0) {
                        rightListView.setSelection(selectedCity);
                    }

                }
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.dialog_two);
        bindViews();
        if (dialogData.getLabel() != null && dialogData.getLabel().equals("date")) {
            ToastUtil.setWindowSize(this, 0.5);
        } else {
            ToastUtil.setWindowSize(this, 0.75);
        }
        setupAdapters();
    }

    /**
     * Builds one entry per year from the current year down to 1970, newest first, so the list has
     * the current year minus 1969 entries. Each year gets twelve month children whose id and title
     * are zero-padded (month 5 gives "05月", month 11 gives "11月") and whose parent_id is the
     * year's title. A non-null filter url adds a "至今" entry with no child list at index 0. The
     * list is stored in categories as well as returned.
     */
    public List<CategoryData> buildDateOptions() {

        int startYear = 1970;
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        int startMonth = 1;

        categories = new ArrayList<>();
        for (int year = endYear; year >= startYear; year--) {
            CategoryData yearItem = new CategoryData();
            yearItem.setId(year + "年");
            yearItem.setTitle(year + "年");

            childCategories = new ArrayList<>();
            for (int month = startMonth; month < 13; month++) {
                CategoryData monthItem = new CategoryData();

                if (month < 10) {
                    monthItem.setId("0" + month + "月");
                    monthItem.setTitle("0" + month + "月");
                } else {
                    monthItem.setId(month + "月");
                    monthItem.setTitle(month + "月");
                }
                //上级title
                String parentTitle = yearItem.getTitle();
                monthItem.setParent_id(parentTitle);

                childCategories.add(monthItem);
            }
            yearItem.setChildList(childCategories);
            categories.add(yearItem);
        }
        if (dialogData.getUrl() != null) {
            CategoryData presentItem = new CategoryData();
            presentItem.setId("至今");
            presentItem.setTitle("至今");
            categories.add(0, presentItem);
        }
        return categories;
    }

    /**
     * Reads the filter from the "dialog_data" extra; every later step uses dialogData, so the
     * extra is required.
     */
    public void bindViews() {
        titleBar = findViewById(R.id.id_title_bar);
        leftListView = findViewById(R.id.lv_item);
        rightListView = findViewById(R.id.lv_value);
        dialogData = (SearchFilter) getIntent().getSerializableExtra("dialog_data");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_value:
                switch (dialogData.getLabel()) {
                    case "category":
                        // For categories and areas the extras pair the parent chosen on the left
                        // with the child tapped here, as parent_id, parent_title, child_id and
                        // child_title.
                        CategoryData categoryData = SelectionHelper.selectCategory(childCategories, position);
                        leftAdapter.notifyDataSetChanged();

                        selectedChildId = categoryData.getId();
                        selectedChildTitle = categoryData.getTitle();

                        getIntent().putExtra("parent_id", selectedParentId);
                        getIntent().putExtra("parent_title", selectedParentTitle);
                        getIntent().putExtra("child_id", selectedChildId);
                        getIntent().putExtra("child_title", selectedChildTitle);
                        break;
                    case "area":
                        City city = SelectionHelper.selectCity(cities, position);
                        leftAdapter.notifyDataSetChanged();

                        selectedCityId = city.getCityId();
                        selectedCityName = city.getCityName();

                        getIntent().putExtra("parent_id", selectedProvinceId);
                        getIntent().putExtra("parent_title", selectedProvinceName);
                        getIntent().putExtra("child_id", selectedCityId);
                        getIntent().putExtra("child_title", selectedCityName);
                        break;
                    case "date":
                        // The date result is a single "value" string: selectedYear, then "-", then
                        // the month title, so a month tap on "03月" appends "-03月" to the year's
                        // title.
                        String month = childCategories.get(position).getTitle();
                        getIntent().putExtra("value", selectedYear + "-" + month);
                        break;
                }
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            case R.id.lv_item:
                switch (dialogData.getLabel()) {
                    case "category":
                        // Tapping the parent that is already open returns early, so the right
                        // column is not rebuilt.
                        if (categories.get(position).getId().equals(selectedParentId)) {
                            return;
                        }
                        CategoryData cate = SelectionHelper.selectCategory(categories, position);
                        leftAdapter.notifyDataSetChanged();
                        // Each new parent gets a fresh right adapter, and the parent id and title
                        // are updated so a later child tap reports them.
                        childCategories = cate.getChildList();
                        rightAdapter = new FilterItemAdapter(this, childCategories, ContextCompat.getColor(this, R.color.common_red), 0, 3);
                        rightListView.setAdapter(rightAdapter);
                        rightListView.setVisibility(View.VISIBLE);
                        selectedParentId = cate.getId();
                        selectedParentTitle = cate.getTitle();
                        break;
                    case "area":
                        // Same early return for the province already open; otherwise its cities
                        // replace the right column.
                        if (provinces3.get(position).getProvinceId().equals(selectedProvinceId)) {
                            return;
                        }
                        Province province = SelectionHelper.selectProvince(provinces3, position);
                        leftAdapter.notifyDataSetChanged();
                        cities = province.getCityList();
                        rightAdapter = new FilterItemAdapter(this, cities, ContextCompat.getColor(this, R.color.common_red), 0, 3);
                        rightListView.setAdapter(rightAdapter);
                        rightListView.setVisibility(View.VISIBLE);
                        selectedProvinceId = province.getProvinceId();
                        selectedProvinceName = province.getProvinceName();
                        break;
                    case "date":
                        CategoryData year = SelectionHelper.selectCategory(categories, position);

                        leftAdapter.notifyDataSetChanged();
                        selectedYear = year.getTitle();
                        // "至今" is built without months, so picking it returns "至今" as the value
                        // straight away. Any other year shows its months and waits for a month
                        // tap.
                        if (selectedYear.equals("至今")) {
                            getIntent().putExtra("value", selectedYear);
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } else {
                            childCategories = year.getChildList();
                            rightAdapter = new FilterItemAdapter(this, childCategories, ContextCompat.getColor(this, R.color.common_red), 0, 3);
                            rightListView.setAdapter(rightAdapter);
                            rightListView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
        }
    }
}
