/*
 * Multi-select picker with a top list, a sub list and a row of chosen items. With label "area" it
 * works on provinces and cities, and otherwise on categories and their children, all taken from
 * the SearchFilter in "dialog_data". Items chosen earlier arrive in the filter, are flagged in the
 * tree by id and shown as chips in a flow-layout RecyclerView whose adapter gets this activity as
 * its PluginResultCallback. Sub-list taps add or remove an item in the chosen list, capped at the
 * filter's page value. The confirm view returns that list as the "list" extra with RESULT_OK, and
 * the cancel layout closes without setting a result.
 */
package com.pelvalio.classified.moudle.info.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.adapter2.CityCategoryAdapter;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.adapter2.SelectableItemAdapter;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.widget.flowlayout.FlowLayoutManager;
import com.pelvalio.classified.widget.scroll.SpaceItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.pelvalio.classified.util.SelectionHelper;

public class LinkageDialog extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PluginResultCallback {

    /**
     * Count of chosen items, compared with dialogData.getPage() to enforce the limit; each add or
     * remove below moves it by one.
     */
    private int selectedCount;

    private List<CategoryData> subCategories;
    private List<CategoryData> categories;
    private List<Province> provinces4;
    private List<City> cities;
    /**
     * These two lists are what confirm returns. Items added by taps are the same objects as in the
     * sub list, so a flag set on one shows in the other.
     */
    private List<City> selectedCities;
    private List<CategoryData> selectedCategories;

    private SearchFilter dialogData;
    private LinearLayout cancelLayout;

    private TextView confirmView;
    private TextView titleView;
    private ListView listView;
    private ListView subListView;
    private RecyclerView selectedRecyclerView;

    private FilterItemAdapter topAdapter;
    private SelectableItemAdapter subAdapter;
    private CityCategoryAdapter selectedAdapter;

    /**
     * Sets the selected flag on each city, in each province, whose id matches a chosen city,
     * skipping provinces without a city list. Matching is by id rather than by reference, so it
     * works whatever objects the filter holds.
     */
    private void markSelectedCities() {
        for (int i = 0; i < provinces4.size(); i++) {
            if (provinces4.get(i).getCityList() == null) {
                continue;
            }
            for (int j = 0; j < provinces4.get(i).getCityList().size(); j++) {
                for (int k = 0; k < selectedCities.size(); k++) {
                    if (selectedCities.get(k).getCityId().equals(provinces4.get(i).getCityList().get(j).getCityId())) {
                        provinces4.get(i).getCityList().get(j).setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Same id matching, for category children against the categories chosen earlier.
     */
    private void markSelectedCategories() {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getChildList() == null) {
                continue;
            }
            for (int j = 0; j < categories.get(i).getChildList().size(); j++) {
                for (int k = 0; k < selectedCategories.size(); k++) {
                    if (selectedCategories.get(k).getId().equals(categories.get(i).getChildList().get(j).getId())) {
                        categories.get(i).getChildList().get(j).setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Picks area or category data by label, seeds selectedCount from the list chosen earlier (a
     * null list becomes an empty one), flags the matching tree items and builds the top adapter.
     * The chip adapter is created only when something is already chosen; otherwise the chip row
     * starts hidden and onItemClick creates the adapter on the first pick.
     */
    private void setupViews() {
        titleView.setText(dialogData.getName());
        listView.setOnItemClickListener(new SafeItemClickListener(this));
        subListView.setOnItemClickListener(new SafeItemClickListener(this));

        selectedRecyclerView.setNestedScrollingEnabled(false);
        selectedRecyclerView.setHasFixedSize(true);
        selectedRecyclerView.setFocusable(false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(ToastUtil.dpToPx(this, 2.0F));
        selectedRecyclerView.addItemDecoration(itemDecoration);

        // A layout manager that reports no vertical scrolling, with nested scrolling turned off,
        // keeps the chip row from scrolling by itself.
        FlowLayoutManager layoutManager = new FlowLayoutManager() {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        selectedRecyclerView.setLayoutManager(layoutManager);

        if (dialogData.getLabel() != null && dialogData.getLabel().equals("area")) {

            selectedCities = dialogData.getCities();
            if (selectedCities == null) {
                selectedCities = new ArrayList<>();
            }
            selectedCount = selectedCities.size();
            if (selectedCount == 0) {
                selectedRecyclerView.setVisibility(View.GONE);
            } else {
                selectedAdapter = new CityCategoryAdapter(this, selectedCities, this);
                selectedRecyclerView.setAdapter(selectedAdapter);
                selectedRecyclerView.setVisibility(View.VISIBLE);
            }

            provinces4 = dialogData.getProvinces();
            markSelectedCities();
            topAdapter = new FilterItemAdapter(this, provinces4, -1, 0, 2);

        } else {

            selectedCategories = dialogData.getCategories();
            if (selectedCategories == null) {
                selectedCategories = new ArrayList<>();
            }
            selectedCount = selectedCategories.size();
            if (selectedCount == 0) {
                selectedRecyclerView.setVisibility(View.GONE);
            } else {
                selectedAdapter = new CityCategoryAdapter(this, selectedCategories, this);
                selectedRecyclerView.setAdapter(selectedAdapter);
                selectedRecyclerView.setVisibility(View.VISIBLE);
            }

            categories = dialogData.getHotCategories();
            markSelectedCategories();
            topAdapter = new FilterItemAdapter(this, categories, -1, 0, 2);
        }

        listView.setAdapter(topAdapter);
        cancelLayout.setOnClickListener(new SafeClickListener(this));

        confirmView.setOnClickListener(new SafeClickListener(this));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.dialog_linkage);
        ToastUtil.setWindowSize(this, 0.7);
        bindViews();
        setupViews();
    }

    /**
     * listView and subListView are looked up by raw ids that the cases in onItemClick repeat, so
     * both places must change together.
     */
    public void bindViews() {
        confirmView = findViewById(R.id.tv_title5);
        selectedRecyclerView = findViewById(R.id.rv_item3);
        titleView = findViewById(R.id.tv_title4);
        cancelLayout = findViewById(R.id.ll_cancel);
        listView = findViewById(2131231599);
        subListView = findViewById(2131231597);
        dialogData = (SearchFilter) getIntent().getSerializableExtra("dialog_data");
    }

    @Override
    public void onResult(PluginResult result) {
        // The message must hold an Integer; the cast unboxes it into the position.
        int position = (int) result.getMessage();
        selectedCount--;

        if ("area".equals(dialogData.getLabel())) {

            String id = selectedCities.get(position).getCityId();
            selectedCities.remove(position);
            for (int i = 0; i < provinces4.size(); i++) {
                if (provinces4.get(i).getCityList() == null) {
                    continue;
                }
                for (int j = 0; j < provinces4.get(i).getCityList().size(); j++) {
                    if (id.equals(provinces4.get(i).getCityList().get(j).getCityId())) {
                        provinces4.get(i).getCityList().get(j).setSelected(false);
                    }
                }
            }

        } else {

            String id = selectedCategories.get(position).getId();
            selectedCategories.remove(position);
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getChildList() == null) {
                    continue;
                }
                for (int j = 0; j < categories.get(i).getChildList().size(); j++) {
                    if (id.equals(categories.get(i).getChildList().get(j).getId())) {
                        categories.get(i).getChildList().get(j).setSelected(false);
                    }
                }
            }
        }

        selectedAdapter.notifyDataSetChanged();
        if (subAdapter != null) {
            subAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.tv_title5:
                if ("area".equals(dialogData.getLabel())) {
                    getIntent().putExtra("list", (Serializable) selectedCities);
                } else {
                    getIntent().putExtra("list", (Serializable) selectedCategories);
                }
                setResult(RESULT_OK, getIntent());
                finish();
                break;
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            // A top-list tap shows the sub list with the tapped province's cities or the tapped
            // category's children in a fresh SelectableItemAdapter, and redraws the top list.
            case 2131231599:
                subListView.setVisibility(View.VISIBLE);
                if ("area".equals(dialogData.getLabel())) {
                    Province province = SelectionHelper.selectProvince(provinces4, position);
                    cities = province.getCityList();
                    subAdapter = new SelectableItemAdapter(this, cities);
                } else {
                    CategoryData cate = SelectionHelper.selectCategory(categories, position);
                    subCategories = cate.getChildList();
                    subAdapter = new SelectableItemAdapter(this, subCategories);
                }

                topAdapter.notifyDataSetChanged();
                subListView.setAdapter(subAdapter);
                break;
            case 2131231597:
                boolean select;
                String itemId;

                // The tapped item's own selected flag decides the toggle: a flagged item is
                // unflagged and removed from the chosen list by id, and an unflagged one is added.
                if ("area".equals(dialogData.getLabel())) {
                    select = cities.get(position).isSelected();
                    itemId = cities.get(position).getCityId();
                } else {
                    select = subCategories.get(position).isSelected();
                    itemId = subCategories.get(position).getId();
                }

                if (select) {

                    selectedCount--;

                    if ("area".equals(dialogData.getLabel())) {

                        cities.get(position).setSelected(false);
                        for (int i = 0; i < selectedCities.size(); i++) {
                            if (itemId.equals(selectedCities.get(i).getCityId())) {
                                selectedCities.remove(i);
                            }
                        }

                    } else {

                        subCategories.get(position).setSelected(false);
                        for (int j = 0; j < selectedCategories.size(); j++) {
                            if (itemId.equals(selectedCategories.get(j).getId())) {
                                selectedCategories.remove(j);
                            }
                        }

                    }
                } else {

                    // The cap is checked only when adding. With a page value of 3 and three items
                    // chosen, a fourth tap shows a toast and changes nothing, while deselecting
                    // still works.
                    if (selectedCount == dialogData.getPage()) {
                        ToastUtil.showToast(this, "最多选择" + dialogData.getPage() + "项", 1500L);
                        return;
                    }
                    selectedCount++;
                    if ("area".equals(dialogData.getLabel())) {
                        selectedCities.add(cities.get(position));
                        cities.get(position).setSelected(true);
                    } else {
                        selectedCategories.add(subCategories.get(position));
                        subCategories.get(position).setSelected(true);
                    }
                }

                // The first pick after starting with none creates the chip adapter here, because
                // setupViews skipped it. The row is then shown and the sub list redrawn so the new
                // flag appears.
                CityCategoryAdapter adapter = selectedAdapter;
                if (adapter == null) {
                    if ("area".equals(dialogData.getLabel())) {
                        selectedAdapter = new CityCategoryAdapter(this, selectedCities, this);
                    } else {
                        selectedAdapter = new CityCategoryAdapter(this, selectedCategories, this);
                    }
                    selectedRecyclerView.setAdapter(selectedAdapter);
                } else {
                    selectedAdapter.notifyDataSetChanged();
                }
                selectedRecyclerView.setVisibility(View.VISIBLE);
                subAdapter.notifyDataSetChanged();
                break;
        }
    }
}
