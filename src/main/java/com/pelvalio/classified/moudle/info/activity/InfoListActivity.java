/*
 * Shows a paged list of "sale" or "buy" posts, with area and category dropdown filters, fetched by
 * one POST request per page. findViews reads the province and either a search key bean or a "type"
 * extra. setupListeners picks the endpoint from type, wires the listeners and starts the first
 * load. Every load goes through requestList, which sends the current province, city, category,
 * subcategory, page and search key, updates the load-more state from the row count and passes the
 * response to bindItems, which replaces the list on page 1 and appends to it otherwise. The filter
 * panel's state is held in filterOpen and dropdownType and flipped by toggleDropdown. One shared
 * areaListView shows either cities or top-level categories, depending on which tab opened it.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.adapter2.ProductCityListAdapter;
import com.pelvalio.classified.adapter2.ProductListAdapter2;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.PublishHelper;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.pelvalio.classified.util.CategoryProvider;

@SuppressLint("Registered")
public class InfoListActivity extends BaseActivity implements XListView.XListViewListener, View.OnClickListener, LoadingLayout.OnRetryListener, AdapterView.OnItemClickListener {

    private XListView listView;
    private LinearLayout backButton;
    private TextView saleTab;
    private TextView buyTab;
    private TextView publishButton;
    private LinearLayout areaTab;
    private TextView areaText;
    private ImageView areaArrow;
    private LinearLayout classifyTab;
    private TextView classifyText;
    private ImageView classifyArrow;
    private LoadingLayout loadingLayout;
    private LinearLayout filterLayout;
    private ListView areaListView;
    private ListView subAreaListView;
    private LinearLayout publishLayout;
    /**
     * Changed by toggleDropdown, the publish click and area list clicks; toggleDropdown opens the
     * panel when it is 0 and closes it otherwise.
     */
    private int filterOpen = 0; // 0: 收起； 1: 打开
    private ProductCityListAdapter buyAdapter;
    private ProductListAdapter2 saleAdapter;
    /**
     * Rows currently shown; it stays null until the first response arrives, and toggleDropdown
     * does nothing while it is null.
     */
    private List<ItemDetail> items;
    private java.util.List<City> cities;
    private java.util.List<CategoryData> subCategories;
    private java.util.List<CategoryData> categories;
    /**
     * When present, its key is sent as "key" and the publish button is hidden; choosing any
     * category clears it.
     */
    private KeyValueBean searchKey;
    private FilterItemAdapter cityAdapter;
    private FilterItemAdapter subCategoryAdapter;
    private FilterItemAdapter categoryAdapter;
    /**
     * A null city, category or subcategory id means no filter on that field; requestList sends
     * each value as it stands.
     */
    private String cityId;
    private String provinceId;
    private String categoryId, subCategoryId;
    /**
     * type is "sale" or "buy" and selects the endpoint url, the adapter class in bindItems and the
     * kind of post to publish.
     */
    private String type, parentTitle;
    private String url;
    /**
     * 1-based page number: set to 1 on every refresh, raised by one for load more, and lowered
     * again if that load fails.
     */
    private int page;
    /**
     * Which list areaListView is showing: "area", "classify", or null when the panel is closed.
     */
    private String dropdownType;
    private KeyValueDao requestHelper;

    @Override
    public void initViews() {
        ToastUtil.applyThemeColor(this, R.color.color_titlebar);
        this.setContentView(R.layout.activity_publish_list_rc);
        findViews();
        setupListeners();
    }


    public void findViews() {
        listView = (XListView) findViewById(R.id.list_refresh);
        areaTab = (LinearLayout) findViewById(R.id.area_vg);
        areaText = (TextView) findViewById(R.id.area_txt);
        areaArrow = (ImageView) findViewById(R.id.area_arrow);
        classifyTab = (LinearLayout) findViewById(R.id.classify_vg);
        classifyText = (TextView) findViewById(R.id.classify_txt);
        classifyArrow = (ImageView) findViewById(R.id.classify_arrow);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        areaListView = (ListView) findViewById(R.id.area_list);
        subAreaListView = (ListView) findViewById(R.id.sub_area_list);
        backButton = (LinearLayout) findViewById(R.id.back_button);
        publishLayout = (LinearLayout) findViewById(R.id.publish_layout);
        saleTab = (TextView) findViewById(R.id.product_sale_rb);
        buyTab = (TextView) findViewById(R.id.product_buy_rb);
        publishButton = (TextView) findViewById(R.id.publish_button);
        requestHelper = new KeyValueDao(this);


        // The province is read once and used both to list cities and as the "province" parameter
        // of every request.
        provinceId = CategoryProvider.getProvinceId();

        searchKey = (KeyValueBean) getIntent().getSerializableExtra("searchKeyBean");
        // Each launch starts with no city, category or subcategory filter.
        categoryId = subCategoryId = cityId = null;
        // A search key's own type takes priority over the "type" extra.
        if (searchKey != null) {
            type = searchKey.getType();
        } else {
            type = getIntent().getStringExtra("type");
        }
    }

    @SuppressLint("SetTextI18n")
    private void setupListeners() {
        // Only "sale" and "buy" are handled; each sets url and styles its own tab as selected
        // (white background, title-bar colour text) and the other tab as unselected.
        switch (type) {
            case "sale":
                url = AppConfig.saleProductPageUrl;
                publishLayout.setVisibility(View.VISIBLE);
                saleTab.setBackgroundResource(R.drawable.left_rounded_white_bg);
                saleTab.setTextColor(ContextCompat.getColor(this, R.color.color_titlebar));
                buyTab.setBackgroundResource(R.drawable.right_rounded_primary_bg);
                buyTab.setTextColor(Color.WHITE);
                publishButton.setText("发布信息");
                break;
            case "buy":
                url = AppConfig.buyPageUrl;
                publishLayout.setVisibility(View.VISIBLE);
                buyTab.setBackgroundResource(R.drawable.right_rounded_white_bg);
                buyTab.setTextColor(ContextCompat.getColor(this, R.color.color_titlebar));
                saleTab.setBackgroundResource(R.drawable.left_rounded_primary_bg);
                saleTab.setTextColor(Color.WHITE);
                publishButton.setText("发布信息");
                break;
        }
        // A screen opened from a search hides the publish button.
        if (searchKey != null) {
            publishButton.setVisibility(View.GONE);
        }else {
            publishButton.setVisibility(View.VISIBLE);
        }
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);
        loadingLayout.setOnRefreshListener(this);

        backButton.setOnClickListener(new SafeClickListener(this));
        classifyTab.setOnClickListener(new SafeClickListener(this));
        areaTab.setOnClickListener(new SafeClickListener(this));
        saleTab.setOnClickListener(new SafeClickListener(this));
        buyTab.setOnClickListener(new SafeClickListener(this));
        publishButton.setOnClickListener(new SafeClickListener(this));
        listView.setOnItemClickListener(new SafeItemClickListener(this));
        areaListView.setOnItemClickListener(new SafeItemClickListener(this));
        subAreaListView.setOnItemClickListener(new SafeItemClickListener(this));
        // The first load goes through refresh, so it shows the loading overlay and uses flag 0.
        refresh();
    }
    /**
     * Reloads from page 1 with the loading overlay, and shows the error view if the request fails;
     * used for the first load, retry, tab switches and filter changes.
     */
    private void refresh() {
        page = 1;
        requestList(true, 0, true);
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms before asking for page 1 again; flag 1 makes a failure show a toast and
        // keep the current list, instead of showing the error view.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            page = 1;
            requestList(false, 1, true);
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; on failure, onError with flag 2 lowers it again,
        // so the next pull asks for the same page.
        page++;
        requestList(false, 2, false);
    }

    @Override
    public void onRetry() {
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Request code 1 passes RESULT_OK and the launch intent back to the caller; request code
        // 0, used when a detail screen is opened, reloads page 1 without the overlay.
        switch (requestCode) {
            case 1:
                setResult(RESULT_OK, getIntent());
                break;
            case 0:
                page = 1;
                requestList(false, 0, true);
                break;
            default:
                break;
        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Both arrows are set to point down first; toggleDropdown then flips the tapped tab's
        // arrow up if it opens the panel.
        resetArrows();
        switch (view.getId()) {
            case R.id.area_vg:
                showAreaFilter();
                break;
            case R.id.classify_vg:
                showCategoryFilter();
                break;
            case R.id.product_buy_rb:
                type = "buy";
                url = AppConfig.buyPageUrl;
                buyTab.setBackgroundResource(R.drawable.right_rounded_white_bg);
                buyTab.setTextColor(ContextCompat.getColor(this, R.color.color_titlebar));
                saleTab.setBackgroundResource(R.drawable.left_rounded_primary_bg);
                saleTab.setTextColor(Color.WHITE);
                refresh();
                break;
            case R.id.product_sale_rb:
                type = "sale";
                url = AppConfig.saleProductPageUrl;
                saleTab.setBackgroundResource(R.drawable.left_rounded_white_bg);
                saleTab.setTextColor(ContextCompat.getColor(this, R.color.color_titlebar));
                buyTab.setBackgroundResource(R.drawable.right_rounded_primary_bg);
                buyTab.setTextColor(Color.WHITE);
                refresh();
                break;
            case R.id.publish_button:
                // A missing token reads as the empty-string default, which sends the user to
                // UserActivity; otherwise the publish flow starts for the current type.
                if (prefs.getString("token", "").equals("")) {
                    ActivityLauncher.startActivity(this, UserActivity.class);
                } else {
                    switch (type) {
                        case "sale":
                            PublishHelper.checkCategoryAndPublish(this, httpClient, progressDialog, dialogBuilder, requestHelper, "sale", 0, null);
                            break;
                        case "buy":
                            PublishHelper.checkCategoryAndPublish(this, httpClient, progressDialog, dialogBuilder, requestHelper, "buy", 0, null);
                            break;
                    }
                }
                // After a publish tap the panel is always closed, and an empty list gets its empty
                // view back.
                filterOpen = 0;
                areaArrow.setImageResource(R.drawable.arrow_down_gray);
                classifyArrow.setImageResource(R.drawable.arrow_down_gray);
                filterLayout.setVisibility(View.GONE);
                if (items != null && items.size() == 0) {
                    loadingLayout.showNullView();
                }
                break;
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The result list, the area or category list and the subcategory list share this handler
        // and are told apart by view id.
        switch (adapterView.getId()) {
            case R.id.sub_area_list:
                CategoryData subCategory = CategoryProvider.selectCategory(subCategories, position);
                subCategoryAdapter.notifyDataSetChanged();
                subCategoryId = subCategory.getId();
                categoryId = subCategory.getParent_id();
                parentTitle = subCategory.getParent_title();
                // A subcategory id of "0" shows the parent category's title in the tab instead of
                // the subcategory's own title.
                if (subCategoryId.equals("0")) {
                    classifyText.setText(parentTitle);
                } else {
                    classifyText.setText(subCategory.getTitle());
                }
                // The panel is open at this point, so this call closes it and clears dropdownType.
                toggleDropdown(classifyArrow, null);
                // Choosing a category drops the search key, so the next request is a plain
                // category query.
                searchKey = null;
                refresh();
                break;
            case R.id.area_list:
                // Setting filterOpen to 1 makes every toggleDropdown call below take its closing
                // branch.
                filterOpen = 1;
                switch (dropdownType) {
                    case "area":
                        City city = CategoryProvider.selectCity(cities, position);
                        cityAdapter.notifyDataSetChanged();
                        toggleDropdown(areaArrow, null);
                        cityId = city.getCityId();
                        areaText.setText(city.getCityName());
                        refresh();
                        break;
                    case "classify":
                        CategoryData category = CategoryProvider.selectCategory(categories, position);
                        // Position 0 is the "all" entry that loadCategories puts at the head;
                        // choosing it sets categoryId to that entry's id, clears the subcategory
                        // and closes the panel (the type argument is ignored when closing).
                        if (position == 0) {
                            categoryId = categories.get(position).getId();
                            parentTitle = categories.get(position).getTitle();
                            searchKey = null;
                            subCategoryId = null;
                            classifyText.setText(parentTitle);
                            toggleDropdown(classifyArrow, "classify");
                            refresh();
                        } else {
                            categoryAdapter.notifyDataSetChanged();
                            subAreaListView.setVisibility(View.VISIBLE);
                            subCategories = category.getChildList();
                            // isAdd is stored on the category itself, so its "all" child is
                            // inserted only the first time that category is opened.
                            if (!categories.get(position).isAdd()) {
                                subCategories.add(0, appData.createAllCategory(categories.get(position)));
                                categories.get(position).setAdd(true);
                            }
                            // If the current subcategory is in the new list, the list scrolls to
                            // it.
                            int index = CategoryProvider.indexOfSubCategory(subCategories, subCategoryId, categoryId);
                            subCategoryAdapter = new FilterItemAdapter(InfoListActivity.this, subCategories, ContextCompat.getColor(this, R.color.tx_red), 0, 3);
                            subAreaListView.setAdapter(subCategoryAdapter);
                            if (index >= 0) {
                                subAreaListView.setSelection(index);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.list_refresh:
                try {
                    // The tapped position is shifted by one for the list's header row, so position
                    // 1 maps to items[0]; taps outside items throw, and the exception is
                    // swallowed.
                    final ItemDetail detail = items.get(position - 1);
                    if (detail.getAd() == null) {
                        // Opened with request code 0, so returning with data reloads page 1
                        // through onActivityResult.
                        ActivityLauncher.startActivity(this, InfoDetailsActivity.class, "detail_id", detail.getAvatar(), "detail_type", detail.getDetailType(), 0);
                    } else {
                        detail.getAd().getAdType().equals("");
                    }
                } catch (Exception ignored) {
                }
                break;
            default:
                break;
        }
    }

    private void showAreaFilter() {
        java.util.List<Province> provinces = appData.getProvinces();
        cities = CategoryProvider.getCities(provinces, provinceId);
        // 有区域才插入全部区域
        if (cities.size() != 0) {
            cities.add(0, appData.createAllCity((Province) null));
        }
        subAreaListView.setVisibility(View.GONE);
        // The index of the current city, if it is found, is used to scroll the list to it.
        int index = CategoryProvider.indexOfCity(cities, cityId, provinceId);
        cityAdapter = new FilterItemAdapter(this, cities, -1, 0, 4);
        areaListView.setAdapter(cityAdapter);
        if (index >= 0) {
            areaListView.setSelection(index);
        }
        // Opens the panel as "area", or closes it if it is already open.
        toggleDropdown(areaArrow, "area");
    }

    private void showCategoryFilter() {
        loadCategories();
        int index = CategoryProvider.indexOfCategory(categories, categoryId);
        categoryAdapter = new FilterItemAdapter(this, categories, -1, 0, 2);
        areaListView.setAdapter(categoryAdapter);
        if (index >= 0) {
            areaListView.setSelection(index);
        }
        // The second list is shown only when a real category is selected, meaning categoryId is
        // neither null nor "0"; it is filled with that category's children.
        if (categoryId != null && !categoryId.equals("0")) {
            subAreaListView.setVisibility(View.VISIBLE);
            subCategories = categories.get(index).getChildList();
            if (!categories.get(index).isAdd()) {
                subCategories.add(0, appData.createAllCategory(categories.get(index)));
                categories.get(index).setAdd(true);
            }
            int categoryIndex = CategoryProvider.indexOfSubCategory(subCategories, subCategoryId, categoryId);
            subCategoryAdapter = new FilterItemAdapter(this, subCategories, ContextCompat.getColor(this, R.color.tx_red), 0, 3);
            subAreaListView.setAdapter(subCategoryAdapter);
            if (categoryIndex >= 0) {
                subAreaListView.setSelection(categoryIndex);
            }
        } else {
            subAreaListView.setVisibility(View.GONE);
        }
        toggleDropdown(classifyArrow, "classify");
    }

    private void resetArrows() {
        areaArrow.setImageResource(R.drawable.arrow_down_gray);
        classifyArrow.setImageResource(R.drawable.arrow_down_gray);
    }

    /**
     * Inserts the "all categories" entry at position 0 on every call; onItemClick treats position
     * 0 as that entry.
     */
    private void loadCategories() {
        categories = appData.getSupplyDemandCategories();
        categories.add(0, appData.createAllCategory((CategoryData) null));
    }

    /**
     * Nothing happens until the first page has loaded. Opening points the arrow up, shows the
     * panel, hides the empty view and stores type. Closing points the arrow down, hides the panel,
     * shows the empty view again if there are no rows, and clears dropdownType.
     */
    private void toggleDropdown(ImageView arrow, String type) {
        if (items == null) {
            return;
        }
        if (filterOpen == 0) {
            arrow.setImageResource(R.drawable.arrow_up_gray);
            filterLayout.setVisibility(View.VISIBLE);
            loadingLayout.hideNullLayout();
            filterOpen = 1;
            dropdownType = type;
        } else {
            arrow.setImageResource(R.drawable.arrow_down_gray);
            filterLayout.setVisibility(View.GONE);
            if (items.size() == 0) {
                loadingLayout.showNullView();
            }
            filterOpen = 0;
            dropdownType = null;
        }
    }

    /**
     * On page 1 a new adapter is built over a freshly parsed list; later pages append to items and
     * notify the existing adapter. Because a tab switch resets page to 1, the adapter class always
     * matches type.
     */
    private void bindItems(JSONObject data) {
        switch (type) {
            case "sale":
                if (page == 1) {
                    items = ResponseParser.parseInfoList(data, null);
                    saleAdapter = new ProductListAdapter2(InfoListActivity.this, items);
                    listView.setAdapter(saleAdapter);
                } else {
                    items.addAll(ResponseParser.parseInfoList(data, null));
                    saleAdapter.setItems(items);
                    saleAdapter.notifyDataSetChanged();
                }
                break;
            case "buy":
                if (page == 1) {
                    items = ResponseParser.parseInfoList(data, null);
                    buyAdapter = new ProductCityListAdapter(InfoListActivity.this, items);
                    listView.setAdapter(buyAdapter);
                } else {
                    items.addAll(ResponseParser.parseInfoList(data, null));
                   buyAdapter.setItems(items);
                    buyAdapter.notifyDataSetChanged();
                }
            default:
                break;
        }
    }

    /**
     * flag tells onData and onError which load this is: 0 for the first or a full load (error
     * view), 1 for pull to refresh (toast), 2 for load more (page rollback and end-of-data
     * footer).
     */
    private void requestList(final boolean showLoading, final int flag, final boolean isRefresh) {
        RequestBuilder builder = httpClient.newRequest();
        builder.url(url);
        PostRequest request = (PostRequest) builder;
        request.addParam("province", provinceId);
        request.addParam("city", cityId);
        request.addParam("category", categoryId);
        request.addParam("subcate", subCategoryId);
        request.addParam("page", String.valueOf(page));
        // The page size of 20 matches the row check below, where fewer than 20 rows means this was
        // the last page.
        request.addParam("pageSize", "20");
        // The search key, if there is one, narrows the list by its key; otherwise null is sent.
        request.addParam("key", (searchKey != null ? searchKey
                .getKey() : null));
        request.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {
                        try {
                            JSONArray rows = ResponseParser.getRowsArray(data);
                            // An empty load-more page only turns the footer into "no more data"
                            // and keeps the existing rows; an empty first page shows the empty
                            // view and hides the list.
                            if (rows.length() == 0) {
                                if (flag == 2) {
                                    listView.setVisibility(View.VISIBLE);
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.setNoMoreData();
                                } else {
                                    loadingLayout.showNullView();
                                    listView.setVisibility(View.GONE);
                                }
                            } else {
                                loadingLayout.hideNullLayout();
                                listView.setVisibility(View.VISIBLE);
                                // For example, 20 rows keeps paging enabled and resets the footer,
                                // while 13 rows stops auto-load and pull-up and marks the end of
                                // the data.
                                if (rows.length() < 20) {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.setNoMoreData();
                                } else {
                                    listView.setAutoLoadEnable(true);
                                    listView.setPullLoadEnable(true);
                                    listView.resetLoadMore();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On refresh, items is replaced before binding, so old rows never stay on
                        // top of page 1.
                        if (isRefresh) {
                            items = new ArrayList<>();
                        }
                        bindItems(data);
                    }

                    @Override
                    public void onRequest(String url, boolean hasCache) {
                        super.onRequest(url, hasCache);
                        // The overlay appears only for loads started with showLoading set, which
                        // means refresh().
                        if (showLoading) {
                            loadingLayout.showLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Runs after both success and error, so the overlay and both pull spinners
                        // are always stopped.
                        loadingLayout.hideLoading();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }

                    @Override
                    public void onError(int status, String error) {
                        super.onError(status, error);
                        // Flag 0 shows the full error view with retry, flag 1 a 1.5-second toast,
                        // and flag 2 lowers page and shows a failed footer so the same page can be
                        // asked for again.
                        switch (flag) {
                            case 0:
                                loadingLayout.showError();
                                break;
                            case 1:
                                ToastUtil.show(InfoListActivity.this, "刷新失败", 1500L);
                                break;
                            case 2:
                                page--;
                                listView.showLoadFailed();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        // An invalid token sends the user to UserActivity.
                        ActivityLauncher.startActivity(InfoListActivity.this, UserActivity.class);
                    }
                });
    }

}
