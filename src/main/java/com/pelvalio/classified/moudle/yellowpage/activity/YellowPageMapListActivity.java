/*
 * Shows a company directory either as a paged, pull-to-refresh list or as markers on a Baidu map,
 * filtered by province or city, category and search keyword. Both modes read the same filter
 * fields (provinceId, cityId, categoryId, searchKeyword). After a filter change, list mode reloads
 * through loadList. Map mode reloads through loadAreaMarkers for per-area summaries or through
 * moveToLocationAndLoad for the companies inside the visible bounds, mostly depending on whether
 * the zoom is above 10. Map mode caches the two kinds of result in areaItems and boundItems, and
 * onMapStatusChangeFinish switches between them as the zoom crosses 10, drawing through
 * showMarkers and the MarkerClickHandler overlay. initViews must run first: bindViews sets the
 * starting filter state, initListeners starts the first list load, and initMap sets up the map
 * only on the first switch to map mode.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.pelvalio.classified.R;
import com.pelvalio.classified.baidumap.PoiMarkerOverlay;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.adapter4.NearbyPeopleAdapter;
import com.pelvalio.classified.publish.PublishDraft;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, map status, map click and list item listener, so one onClick and
 * one onItemClick handle every view by switching on the view id.
 */
@SuppressLint("Registered")
public class YellowPageMapListActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapClickListener, AdapterView.OnItemClickListener {

    /**
     * Rows shown in list mode; showListData replaces them on page 1 and appends to them on later
     * pages, and toggleFilter reads their size to decide whether to show the empty view.
     */
    private List<PublishDraft> listItems;
    /**
     * Per-area summaries drawn at zoom 10 or below; set to null once the zoom goes above 10, so
     * zooming back out requests them again.
     */
    private List<PublishDraft> areaItems;
    /**
     * Companies inside the visible map bounds at zoom above 10. While this is non-null, finishing
     * a map move above zoom 10 redraws these rows instead of requesting new ones. It is cleared
     * when the zoom drops to 10 or below.
     */
    private List<PublishDraft> boundItems;
    /**
     * The single list handed to the marker overlay; showMarkers empties it when asked to clear and
     * then appends, so it holds whatever was drawn last.
     */
    private List<PublishDraft> markerItems;
    private NearbyPeopleAdapter listAdapter;
    /**
     * Adapter of the left filter column; it is rebuilt for provinces or categories each time one
     * of those filters opens, and onItemClick notifies it after changing the selection.
     */
    private FilterItemAdapter filterAdapter;
    /**
     * Adapter of the city column, rebuilt whenever a province's cities are shown.
     */
    private FilterItemAdapter cityAdapter;
    private List<Province> provinces8;//全部省市数据
    private List<City> cities;//所选省的城市数据
    private List<CategoryData> categories;//分类数据
    private List<CategoryData> sizes;
    private BaiduMap baiduMap;//百度地图
    private MapStatusUpdate mapStatusUpdate;//地图状态更新
    private PoiMarkerOverlay markerOverlay;//Marker图层
    private Marker selectedMarker;//选中的Marker
    private PublishDraft selectedItem;//信息窗口用

    //视图
    private RelativeLayout listContainer;//列表显示模式
    private RelativeLayout mapContainer;//地图显示模式
    private MapView mapView;//地图
    private XListView listView;//列表
    private LoadingLayout loadingLayout;//加载状态
    private ImageView clearSearchButton;//取消搜索
    private ImageView locateButton;//定位
    private ImageView addButton;//添加
    private ImageView mapModeButton;//是否地图
    private ImageView provinceArrow;//省市箭头
    private ImageView categoryArrow;//分类箭头
    private ImageView sizeArrow;//规模箭头
    private ImageView infoLogo;//信息窗口LOGO
    private ListView provinceListView;//省市列表
    private ListView cityListView;//城市列表
    private TextView resultText;//结果内容
    private TextView provinceText;//省市筛选文字
    private TextView categoryText;//分类筛选文字
    private TextView sizeText;//规模筛选文字
    private TextView infoTitleText;//信息窗口名称
    private TextView infoAddressText;//信息窗口地址
    private TextView infoDistanceText;//信息窗口距离
    private TextView searchKeywordText;//搜索关键字
    private TextView subordinateButton;//下属打卡
    private LinearLayout infoWindow;//信息窗口
    private LinearLayout backButton;//上一页
    private LinearLayout searchLayout;//搜索
    private LinearLayout filterPanel;//筛选面板
    private LinearLayout provinceFilterButton;//省市筛选
    private LinearLayout categoryFilterButton;//分类筛选
    private LinearLayout sizeFilterButton;//规模筛选
    private View popupView;//toast

    //参数
    private boolean firstLoad;//第一次加载地图
    /**
     * 0 while the filter panel is closed and 1 while it is open; toggleFilter flips it, so the
     * next toggle closes an open panel whichever filter tab triggered it.
     */
    private int filterState;//筛选状态（是否展开）
    private String provinceId;//搜索省ID
    private String cityId;//搜索市ID
    /**
     * Either list or map; initListeners sets it to list and the map button flips it, and several
     * handlers branch on it to choose list loading or map loading.
     */
    private String viewMode;//地图/列表显示类型
    private String categoryId;//搜索分类ID
    private String searchKeyword;//搜索关键词
    /**
     * Which filter the open panel shows (area, type or size), or null when closed; onItemClick on
     * the left column switches on it.
     */
    private String filterType;//筛选类型
    /**
     * 1 when centering on a province and 2 when centering on a city; passed to findLatLng together
     * with the region id.
     */
    private int zoomStage;//放大级别
    /**
     * Marker layout for the next showMarkers call: the list-style marker above zoom 10 or when a
     * city is chosen, the plain map marker otherwise. It must be set before drawing, because
     * showMarkers reads it at call time.
     */
    private int markerIconRes;//Marker布局
    private String provinceName;//地图中心省名称
    /**
     * 1-based page number sent with the list request; showListData compares it with 1 to choose
     * between replacing and appending rows.
     */
    private int pageNumber;//列表页码
    /**
     * Toast whose content is the inflated popupView; both map loaders reuse it to show a result
     * count.
     */
    private Toast resultToast;//toast提示


    /**
     * 列表筛选重置
     */
    private void resetFilterColors() {
        // Returns all three filter tabs to the normal colour and collapsed arrow before one of
        // them is highlighted again.
        provinceText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
        provinceArrow.setImageResource(R.drawable.im_fl);
        categoryText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
        categoryArrow.setImageResource(R.drawable.im_fl);
        sizeText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
        sizeArrow.setImageResource(R.drawable.im_fl);
    }

    /**
     * 显示省筛选
     */
    private void showProvinceFilter() {
        resetFilterColors();
        // Index of the current province in provinces8, used both to scroll the column and to fetch
        // that province's cities.
        int pn = locationHelper.indexOfProvince(provinces8, provinceId);
        filterAdapter = new FilterItemAdapter(this, provinces8, -1, 0, 2);
        provinceListView.setAdapter(filterAdapter);
        if (pn >= 0) {
            provinceListView.setSelection(pn);
        }

        // A null province id or "0" means no single province is chosen, so the city column is
        // hidden.
        if (provinceId != null && !provinceId.equals("0")) {
            cityListView.setVisibility(View.VISIBLE);
            cities = provinces8.get(pn).getCityList();
            // The isAdd flag makes the all-cities entry get prepended to a province's city list
            // only once, even though the panel can be opened many times.
            if (!provinces8.get(pn).isAdd()) {
                cities.add(0, appData.createAllCity(provinces8.get(pn)));
                provinces8.get(pn).setAdd(true);
            }
            // Finds the current city in that list so the column scrolls to it; a negative index
            // leaves the scroll position alone.
            int cn = locationHelper.indexOfCity(cities, cityId, provinceId);
            cityAdapter = new FilterItemAdapter(this, cities, ContextCompat.getColor(this, R.color.text_green), 0, 3);
            cityListView.setAdapter(cityAdapter);
            if (cn >= 0) {
                cityListView.setSelection(cn);
            }

        } else {
            cityListView.setVisibility(View.GONE);
        }
        // Opens the panel if it is closed, or closes it if any tab left it open.
        toggleFilter(provinceArrow, provinceText, "area");
    }

    /**
     * 显示分类筛选
     */
    private void showCategoryFilter() {
        resetFilterColors();
        cityListView.setVisibility(View.GONE);
        // Fetches the categories and prepends an all entry before looking up the selected index,
        // so the index counts that entry as position 0.
        categories = appData.getOrgCompanyCategories();
        categories.add(0, appData.createAllCategory((CategoryData) null));
        int cn = locationHelper.indexOfCategory(categories, categoryId);
        filterAdapter = new FilterItemAdapter(this, categories, -1, 0, 4);
        provinceListView.setAdapter(filterAdapter);
        if (cn >= 0) {
            provinceListView.setSelection(cn);
        }
        toggleFilter(categoryArrow, categoryText, "type");
    }

    @SuppressLint({"WrongConstant", "InflateParams"})
    private void initListeners() {
        // Each click target is wrapped around this activity, whose onClick switches on the view
        // id.
        backButton.setOnClickListener(new SafeClickListener(this));
        searchLayout.setOnClickListener(new SafeClickListener(this));
        addButton.setOnClickListener(new SafeClickListener(this));
        mapModeButton.setOnClickListener(new SafeClickListener(this));
        locateButton.setOnClickListener(new SafeClickListener(this));
        provinceFilterButton.setOnClickListener(new SafeClickListener(this));
        categoryFilterButton.setOnClickListener(new SafeClickListener(this));
        sizeFilterButton.setOnClickListener(new SafeClickListener(this));
        infoWindow.setOnClickListener(new SafeClickListener(this));
        subordinateButton.setOnClickListener(new SafeClickListener(this));
        clearSearchButton.setOnClickListener(new SafeClickListener(this));

        // Size filtering is switched off from the start: its arrow is hidden and its button cannot
        // be clicked.
        sizeArrow.setVisibility(View.INVISIBLE);
        sizeFilterButton.setEnabled(false);

        // A fresh location check is needed when no address is saved or TimeUtils reports the saved
        // one as expired. Otherwise the saved preferences are used at once and the list loads
        // without waiting.
        if (Objects.equals(prefs.getString("locationAddress", ""), "") || TimeUtils.isLocationExpired(prefs)) {
            loadingLayout.showLoading();
            // On OK the province name comes from a user-chosen province if one is stored, else
            // from the located province, else from a fixed default, and page 1 loads with the
            // full-screen loading view. On Error a toast appears and the loading layout shows its
            // error view.
            LocationHelper.checkLocationPermissionAndReportError(this, dialogBuilder, result -> {
                switch (result.getStatus()) {
                    case OK:
                        if(Objects.equals(prefs.getString("chooseProvinceName", ""), "")){
                            provinceName = prefs.getString("locationProvinceName", "浙江");
                        }else {
                            provinceName = prefs.getString("chooseProvinceName", "浙江");
                        }
                        pageNumber = 1;
                        loadList(true, true, 0);
                        provinceText.setText(provinceName);
                        break;
                    case Error:
                        ToastUtil.show(this, "定位失败", 1500L);
                        loadingLayout.showError();
                        break;
                }
            });
        } else {
            // Same province choice and first-page load as the OK branch, run directly because the
            // saved location is still usable.
            if(Objects.equals(prefs.getString("chooseProvinceName", ""), "")){
                provinceName = prefs.getString("locationProvinceName", "浙江");
            }else {
                provinceName = prefs.getString("chooseProvinceName", "浙江");
            }
            pageNumber = 1;
            loadList(true, true, 0);
            provinceText.setText(provinceName);
        }

        // The screen opens in list mode with the map hidden; baiduMap stays unset until initMap
        // runs on the first switch to map mode.
        mapContainer.setVisibility(View.GONE);
        viewMode = "list";
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh waits 500 ms on a Handler for the current thread, then reloads page 1
                // with clear set and type 1, so a failure shows only a toast.
                new Handler().postDelayed(() -> {
                    pageNumber = 1;
                    loadList(false, true, 1);
                }, 500);
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request. If the request fails, loadList's
                // type 2 error path steps it back: page 3 failing returns to 2, so the next pull
                // asks for 3 again.
                pageNumber++;
                loadList(false, false, 2);
            }
        });

        // The loading layout's retry action repeats the startup location check and first-page
        // load, so a failed start can be retried from the error view.
        loadingLayout.setOnRefreshListener(() -> {
            if (Objects.equals(prefs.getString("locationAddress", ""), "") || TimeUtils.isLocationExpired(prefs)) {
                loadingLayout.showLoading();
                LocationHelper.checkLocationPermissionAndReportError(this, dialogBuilder, result -> {
                    switch (result.getStatus()) {
                        case OK:
                            if(Objects.equals(prefs.getString("chooseProvinceName", ""), "")){
                                provinceName = prefs.getString("locationProvinceName", "浙江");
                            }else {
                                provinceName = prefs.getString("chooseProvinceName", "浙江");
                            }
                            pageNumber = 1;
                            loadList(true, true, 0);
                            provinceText.setText(provinceName);
                            break;
                        case Error:
                            ToastUtil.show(this, "定位失败", 1500L);
                            loadingLayout.showError();
                            break;
                    }
                });
            } else {
                if(Objects.equals(prefs.getString("chooseProvinceName", ""), "")){
                    provinceName = prefs.getString("locationProvinceName", "浙江");
                }else {
                    provinceName = prefs.getString("chooseProvinceName", "浙江");
                }
                pageNumber = 1;
                loadList(true, true, 0);
                provinceText.setText(provinceName);
            }
        });

        // The subordinate button is shown only when the saved isOrgsubemployee flag is true;
        // switching to map mode hides it again.
        if (prefs.getBoolean("isOrgsubemployee", false)) {
            subordinateButton.setVisibility(View.VISIBLE);
        }

        // Item clicks from the result list and from both filter columns go to onItemClick, which
        // tells them apart by the parent's id.
        listView.setOnItemClickListener(new SafeItemClickListener(this));
        provinceListView.setOnItemClickListener(new SafeItemClickListener(this));
        cityListView.setOnItemClickListener(new SafeItemClickListener(this));
    }

    private void loadAreaMarkers() {
        // Area summaries are only drawn on the map, so list mode returns without making a request.
        if (viewMode.equals("list"))
            return;
        infoWindow.setVisibility(View.GONE);

        // Requests per-area summaries (level 1) for the current province, city, category and
        // keyword.
        httpClient.newRequest()
                .url(AppConfig.companyMergeListUrl)
                .param("province", provinceId)
                .param("city", cityId)
                .param("category", categoryId)
                .param("level", "1")
                .param("key", searchKeyword)
                .enqueue(new BaseResponseHandler(this) {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onData(JSONObject result) {
                        areaItems = ResponseParser.parseCompanySummaryList(result);

                        LatLng center;
                        // A real city id centers the map on that city; a null, empty or "0" id
                        // falls back to the province. Both are resolved through findLatLng with
                        // zoomStage.
                        if (cityId != null && !cityId.equals("") && !cityId.equals("0")) {
                            center = locationHelper.findLatLng(provinces8, cityId, zoomStage);
                        } else {
                            center = locationHelper.findLatLng(provinces8, provinceId, zoomStage);
                        }
                        mapStatusUpdate = MapStatusUpdateFactory.newLatLng(center);
                        baiduMap.animateMapStatus(mapStatusUpdate);

                        // Clears the previous markers and draws the areas with selected set to
                        // true.
                        showMarkers(areaItems, true, true);

                        // The toast count adds up each area's level field rather than counting
                        // markers: areas with levels 3 and 5 report 8 companies.
                        int level = 0;
                        for (int i = 0; i < areaItems.size(); i++) {
                            level = level + areaItems.get(i).getLevel();
                        }

                        resultText.setText("已为您找到该地区" + level + "家企业");
                        resultToast.setView(popupView);
                        resultToast.show();
                    }

                    // An invalid token is ignored here, whereas loadList sends the user to
                    // UserActivity.
                    @Override
                    public void onInvalidToken() {

                    }
                });
    }

    @SuppressLint("InflateParams")
    private void initMap() {
        // Inflates the result popup once and keeps resultText, so both map loaders can update the
        // count shown in resultToast.
        popupView = getLayoutInflater().inflate(R.layout.view_map_toast, null);
        resultText = popupView.findViewById(R.id.text_result);

        resultToast = new Toast(this);
        // The toast sits at the bottom of the screen, raised by 300 pixels.
        resultToast.setGravity(Gravity.BOTTOM, 0, 300);
        resultToast.setDuration(Toast.LENGTH_SHORT);

        baiduMap = mapView.getMap();

        // Removes the MapView child at index 1 and hides the scale control.
        mapView.removeViewAt(1);
        mapView.showScaleControl(false);
        // Zoom is limited to 8 through 21. The rest of the class treats zoom above 10 as company
        // level and 10 or below as area level.
        baiduMap.setMaxAndMinZoomLevel(21.0F, 8.0F);

        MapStatus mapStatus;
        // With a city chosen the map starts at zoom 11 with zoomStage 2 and list-style markers;
        // otherwise at zoom 8 with zoomStage 1 and plain markers. This puts the first map load on
        // the matching side of the zoom-10 threshold.
        if (cityId != null && !cityId.equals("") && !cityId.equals("0")) {
            mapStatus = new MapStatus.Builder().zoom(11).build();
            zoomStage = 2;
            markerIconRes = R.layout.view_map_list_marker;
        } else {
            mapStatus = new MapStatus.Builder().zoom(8).build();
            zoomStage = 1;
            markerIconRes = R.layout.view_map_marker;
        }
        mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
        baiduMap.animateMapStatus(mapStatusUpdate);

        // Compass, rotation and tilt gestures are turned off, so the user cannot rotate or tilt
        // the map.
        UiSettings mUiSettings = baiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);
        // This activity receives map status changes and taps; onMapStatusChangeFinish drives
        // marker reloading.
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMapClickListener(this);

        // Cleared so that later switches to map mode reuse the same map setup instead of calling
        // initMap again.
        firstLoad = false;
    }

    @Override
    public void initViews() {
        // The layout is set and views bound, with the initial filter state prepared, before
        // initListeners, which may start loading immediately.
        setContentView(R.layout.activity_yellow_page_map_list);
        bindViews();
        initListeners();
    }

    public void bindViews() {
        backButton = findViewById(R.id.btn_back);
        searchLayout = findViewById(R.id.layout_search);
        listContainer = findViewById(R.id.layout_list);
        mapContainer = findViewById(R.id.layout_map);
        listView = findViewById(R.id.list_view);
        clearSearchButton = findViewById(R.id.btn_clear_search);
        locateButton = findViewById(R.id.btn_locate);
        addButton = findViewById(R.id.btn_add);
        loadingLayout = findViewById(R.id.lay_loading);
        mapView = findViewById(R.id.map_view);
        mapModeButton = findViewById(R.id.btn_map);
        provinceFilterButton = findViewById(R.id.btn_province_filter);
        categoryFilterButton = findViewById(R.id.btn_category_filter);
        sizeFilterButton = findViewById(R.id.btn_size_filter);
        filterPanel = findViewById(R.id.layout_filter_panel);
        infoWindow = findViewById(R.id.layout_info);
        provinceText = findViewById(R.id.text_province);
        categoryText = findViewById(R.id.text_category);
        sizeText = findViewById(R.id.text_size);
        provinceArrow = findViewById(R.id.img_province_arrow);
        categoryArrow = findViewById(R.id.img_category_arrow);
        sizeArrow = findViewById(R.id.img_size_arrow);
        provinceListView = findViewById(R.id.list_province);
        cityListView = findViewById(R.id.list_city);
        infoTitleText = findViewById(R.id.text_info_title);
        infoAddressText = findViewById(R.id.text_info_address);
        infoDistanceText = findViewById(R.id.text_info_distance);
        searchKeywordText = findViewById(R.id.text_keyword);
        subordinateButton = findViewById(R.id.text_subordinate);
        infoLogo = findViewById(R.id.img_info_logo);

        // Starting filter: the province from locationHelper, no city and no category; firstLoad
        // set to true defers map setup.
        firstLoad = true;
        provinceId = locationHelper.getProvinceId();
        cityId = null;
        categoryId = null;
        provinces8 = appData.getProvinces();
        sizes = appData.getCompanySizeCategories();
        // Size categories get an all entry at position 0, matching the positions used by the size
        // branch of onItemClick.
        sizes.add(0, appData.createAllCategory((CategoryData) null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent triggers a reload; a result without data is ignored.
        if (data == null) {
            return;
        }
        // Only a search_key extra changes the keyword; a result without it still reloads with the
        // current filters.
        if (data.getStringExtra("search_key") != null) {
            searchKeyword = data.getStringExtra("search_key");
            searchKeywordText.setText(searchKeyword);
            clearSearchButton.setVisibility(View.VISIBLE);
        }

        if (viewMode.equals("list")) {
            pageNumber = 1;
            loadList(true, true, 0);
        } else {
            // In map mode the zoom decides what to reload: above 10 the companies in view,
            // otherwise the area summaries.
            if (baiduMap.getMapStatus().zoom > 10) {
                moveToLocationAndLoad(false);
            } else {
                loadAreaMarkers();
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            // Closes the filter panel and resets its state, then opens search with the current
            // keyword; the result comes back through onActivityResult with request code 0.
            case R.id.layout_search:
                provinceArrow.setImageResource(R.drawable.im_fl);
                categoryArrow.setImageResource(R.drawable.im_fl);
                provinceText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                categoryText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                filterPanel.setVisibility(View.GONE);
                filterState = 0;
                filterType = null;
                ActivityLauncher.startActivityForResultWithExtra(this, YellowPageSearchActivity.class, "search_key", searchKeywordText.getText().toString(), 0);
                break;

            // Clearing the keyword reloads whichever view is active, using the same zoom rule as
            // other filter changes.
            case R.id.btn_clear_search:
                searchKeyword = null;
                searchKeywordText.setText("");
                clearSearchButton.setVisibility(View.GONE);

                if (viewMode.equals("list")) {
                    pageNumber = 1;
                    loadList(true, true, 0);
                } else {
                    if (baiduMap.getMapStatus().zoom > 10) {
                        moveToLocationAndLoad(false);
                    } else {
                        loadAreaMarkers();
                    }
                }
                break;

            case R.id.btn_map:
                provinceArrow.setImageResource(R.drawable.im_fl);
                categoryArrow.setImageResource(R.drawable.im_fl);
                provinceText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                categoryText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                filterPanel.setVisibility(View.GONE);
                filterState = 0;
                filterType = null;

                // The first switch to map mode runs initMap. The map then loads companies in view
                // above zoom 10, or area summaries otherwise.
                if (viewMode.equals("list")) {
                    if (firstLoad) {
                        initMap();
                    }
                    viewMode = "map";
                    mapModeButton.setImageResource(R.drawable.im_ls);
                    mapContainer.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                    subordinateButton.setVisibility(View.GONE);
                    loadingLayout.hideNullLayout();
                    if (baiduMap.getMapStatus().zoom > 10) {
                        moveToLocationAndLoad(false);
                    } else {
                        loadAreaMarkers();
                    }
                } else {
                    // Back in list mode, the list reloads from page 1 without the full-screen
                    // loading view.
                    viewMode = "list";
                    mapModeButton.setImageResource(R.drawable.im_dt);
                    listContainer.setVisibility(View.VISIBLE);

                    if (prefs.getBoolean("isOrgsubemployee", false)) {
                        subordinateButton.setVisibility(View.VISIBLE);
                    }
                    mapContainer.setVisibility(View.GONE);
                    pageNumber = 1;
                    loadList(false, true, 0);
                }
                break;

            // The add screen is started for a result with the same request code 0, so a returned
            // Intent from it also reloads.
            case R.id.btn_add:
                provinceArrow.setImageResource(R.drawable.im_fl);
                categoryArrow.setImageResource(R.drawable.im_fl);
                provinceText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                categoryText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                filterPanel.setVisibility(View.GONE);
                filterState = 0;
                filterType = null;
                ActivityLauncher.startActivityForResult(this, YellowPageAddActivity.class, 0);
                break;

            case R.id.btn_locate:
                // If the filter city already equals the located city, the map recenters directly;
                // otherwise a dialog first asks whether to switch to the located city.
                if (cityId != null && cityId.equals(prefs.getString("locationCity", ""))) {
                    // Centers on the restored saved location, makes the located province and city
                    // the filter, and zooms to 11 with list-style markers.
                    // moveToLocationAndLoad(true) then centers on the saved lat and lng again
                    // before requesting.
                    Location location = locationHelper.restoreSavedLocation(provinces8);
                    mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLat(), location.getLng()));
                    baiduMap.animateMapStatus(mapStatusUpdate);

                    provinceId = prefs.getString("locationProvince", "");
                    cityId = prefs.getString("locationCity", "");
                    provinceText.setText(prefs.getString("locationCityName", ""));
                    markerIconRes = R.layout.view_map_list_marker;
                    mapStatusUpdate = MapStatusUpdateFactory.zoomTo(11f);
                    baiduMap.animateMapStatus(mapStatusUpdate);
                    moveToLocationAndLoad(true);

                } else {
                    ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                    builder.setPosition("main");
                    builder.setContentView(DialogUtils.createMessageView(this, "您当前位置在" + prefs.getString("locationCityName", "") + "，是否切换到该城市？", null, "切换", "取消"));
                    builder.setDividerHidden(false);
                    builder.setConfirmListener(() -> {
                        // On confirm the location permission check runs, and its callback performs
                        // the same recentering and load as the direct branch.
                        LocationHelper.checkLocationPermissionAndReportError(this, dialogBuilder, result -> {
                            Location location = locationHelper.restoreSavedLocation(provinces8);
                            mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLat(), location.getLng()));
                            baiduMap.animateMapStatus(mapStatusUpdate);

                            provinceId = prefs.getString("locationProvince", "");
                            cityId = prefs.getString("locationCity", "");
                            provinceText.setText(prefs.getString("locationCityName", ""));
                            markerIconRes = R.layout.view_map_list_marker;
                            mapStatusUpdate = MapStatusUpdateFactory.zoomTo(11f);
                            baiduMap.animateMapStatus(mapStatusUpdate);
                            moveToLocationAndLoad(true);
                        });
                    });
                    builder.create().show();
                }
                break;

            case R.id.btn_province_filter:
                showProvinceFilter();
                break;

            case R.id.btn_category_filter:
                showCategoryFilter();
                break;

            // The size tab hides the city column and toggles the panel with type size, without
            // setting a new adapter on the left column.
            case R.id.btn_size_filter:
                resetFilterColors();
                cityListView.setVisibility(View.GONE);
                toggleFilter(sizeArrow, sizeText, "size");
                break;

            // Opens details for the item last chosen through MarkerClickHandler.
            case R.id.layout_info:
                ActivityLauncher.startActivityWithExtra(this, YellowPageDetailsActivity.class, "detail_id", selectedItem.getId());
                break;

            case R.id.text_subordinate:
                provinceArrow.setImageResource(R.drawable.im_fl);
                categoryArrow.setImageResource(R.drawable.im_fl);
                provinceText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                categoryText.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                filterPanel.setVisibility(View.GONE);
                filterState = 0;
                filterType = null;
                ActivityLauncher.startActivity(this, YellowPageClockInActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity forwards its lifecycle to MapView here and in onPause and onResume.
        mapView.onDestroy();
    }

    /**
     * Marker overlay used by showMarkers. Its selection callback checks the current zoom to either
     * show the item's details or drill down into its city.
     */
    class MarkerClickHandler extends PoiMarkerOverlay {

        MarkerClickHandler(BaiduMap baiduMap, Context context) {
            super(baiduMap, context);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public boolean onItemSelected(int index) {
            // Records the tapped marker and its item: onMapClick later unselects selectedMarker,
            // and the info window opens selectedItem.
            selectedMarker = getSelectedMarker();
            selectedItem = getItems().get(index);
            // 放大后显示信息窗口，否则跳转到所点城市
            if (YellowPageMapListActivity.this.baiduMap.getMapStatus().zoom > 10) {
                infoWindow.setVisibility(View.VISIBLE);
                infoTitleText.setText(selectedItem.getName());
                infoAddressText.setText(selectedItem.getStartLocation().getAddress());

                // An empty tag shows the default logo; otherwise the tag is loaded as an image.
                if (selectedItem.getTag().equals("")) {
                    infoLogo.setImageResource(R.drawable.im_dflogo);
                } else {
                    imageLoader.displayImage(selectedItem.getTag(), infoLogo);
                }

                // Distances over 1000 are divided by 1000 and shown with km. Smaller ones are cast
                // to int and shown in m, so 856.7 becomes 856m.
                if(selectedItem.getStartLocation().getDistance()>1000){
                    infoDistanceText.setText("距离"+StringUtils.trimZero(StringUtils.formatDouble(selectedItem.getStartLocation().getDistance() / 1000))+"km");
                }else {
                    infoDistanceText.setText("距离"+((int) selectedItem.getStartLocation().getDistance()) + "m");
                }

            } else {
                // Drills into the tapped area's city: sets cityId, centers on it at zoomStage 2,
                // zooms to 11, and loads the companies in view with list-style markers.
                cityId = selectedItem.getStartLocation().getCity().getCityId();
                LatLng location = locationHelper.findLatLng(provinces8, selectedItem.getStartLocation().getCity().getCityId(), 2);
                mapStatusUpdate = MapStatusUpdateFactory.newLatLng(location);
                YellowPageMapListActivity.this.baiduMap.animateMapStatus(mapStatusUpdate);

                mapStatusUpdate = MapStatusUpdateFactory.zoomTo(11f);
                YellowPageMapListActivity.this.baiduMap.animateMapStatus(mapStatusUpdate);

                if (markerIconRes != R.layout.view_map_list_marker) {
                    markerIconRes = R.layout.view_map_list_marker;
                }

                moveToLocationAndLoad(false);
                // The province tab then shows the item's content text.
                provinceText.setText(selectedItem.getContent());
            }
            return true;
        }
    }

    /**
     * Only the finish callback is used; in-progress and start events do nothing.
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    /**
     * Above zoom 10 the area cache is dropped and companies are shown, fetched only when
     * boundItems is null. At 10 or below, area summaries are requested only when none are cached.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mapStatus != null) {
            if (mapStatus.zoom > 10) {
                markerIconRes = R.layout.view_map_list_marker;
                areaItems = null;
                if (boundItems == null) {
                    moveToLocationAndLoad(false);
                } else {
                    // Redraws the cached companies after clearing, so the markers replace the
                    // current marker list.
                    showMarkers(boundItems, true, false);
                }
            } else {
                // Zooming out to area level clears the city filter and puts the province name back
                // on the tab, so later loads use the province's center and id.
                cityId = null;
                provinceText.setText(provinceName);
                if (areaItems == null) {
                    loadAreaMarkers();
                }
                boundItems = null;
                markerIconRes = R.layout.view_map_marker;
            }
        }
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map hides the info window. It also returns any selected marker to the
        // unselected background by rebuilding its icon from the overlay's selected view.
        infoWindow.setVisibility(View.GONE);
        if (selectedMarker != null) {
            markerOverlay.getSelectedView().setBackgroundResource(R.drawable.im_na);
            selectedMarker.setIcon(BitmapDescriptorFactory.fromView(markerOverlay.getSelectedView()));
            markerOverlay.setSelectedMarker(null);
        }
        selectedMarker = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * type chooses the error handling: 0 shows the full-screen error, 1 a refresh-failed toast,
     * and 2 rolls back pageNumber and marks load-more as failed. showLoading controls the loading
     * view, and clear starts listItems afresh.
     */
    private void loadList(boolean showLoading, boolean clear, int type) {
        infoWindow.setVisibility(View.GONE);

        // Requests page pageNumber with 20 rows per page, filtered by the current province, city,
        // category and keyword.
        httpClient.newRequest()
                .url(AppConfig.companyPageUrl)
                .param("province", provinceId)
                .param("city", cityId)
                .param("category", categoryId)
                .param("key", searchKeyword)
                .param("page", String.valueOf(pageNumber))
                .param("pageSize", "20")
                .enqueue(new BaseResponseHandler(this) {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onData(JSONObject result) {
                        loadingLayout.hideNullLayout();
                        if (clear) {
                            listItems = new ArrayList<>();
                        }

                        // A JSONException leaves rows null, so nothing else changes apart from the
                        // null layout hidden above and the indicators stopped in onComplete.
                        JSONArray rows = null;
                        try {
                            rows = ResponseParser.getRowsArray(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (rows != null) {
                            // An empty page shows the empty view only if nothing was loaded
                            // before; otherwise it just ends paging on the rows already shown.
                            if (rows.length() == 0) {
                                if (listItems.size() == 0) {
                                    loadingLayout.showNullView();
                                    listView.setVisibility(View.GONE);
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.showNoMore();
                                }
                            } else {
                                loadingLayout.hideNullLayout();
                                listView.setVisibility(View.VISIBLE);
                                // Fewer than 20 rows marks the last page, so 13 rows turns paging
                                // off. Exactly 20 keeps load-more on, so a total that is a
                                // multiple of 20 needs one more empty page to stop.
                                if (rows.length() < 20) {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.showNoMore();
                                } else {
                                    listView.setAutoLoadEnable(true);
                                    listView.setPullLoadEnable(true);
                                    listView.resetLoadMore();
                                }
                            }
                            // showListData parses result again itself, using pageNumber to choose
                            // between replacing and appending.
                            showListData(result);
                        }
                    }

                    // The loading view appears only when the caller asked for it.
                    @Override
                    public void onRequest(String message, boolean isAsync) {
                        super.onRequest(message, isAsync);
                        if (showLoading) {
                            loadingLayout.showLoading();
                        }
                    }

                    // When the request completes, hides the loading view and stops both pull
                    // indicators.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingLayout.hideLoading();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        switch (type) {
                            case 0:
                                loadingLayout.showError();
                                break;
                            case 1:
                                ToastUtil.show(YellowPageMapListActivity.this, "刷新失败", 1500L);
                                break;
                            case 2:
                                pageNumber--;
                                listView.showLoadFailed();
                                break;
                        }

                    }

                    // An invalid token sends the user to UserActivity and closes this screen.
                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(YellowPageMapListActivity.this, UserActivity.class);
                        finish();
                    }
                });
    }

    private void moveToLocationAndLoad(boolean isLocate) {
        infoWindow.setVisibility(View.GONE);
        LatLng center;
        // isLocate centers on the saved locationLat and locationLng; otherwise on the city, or on
        // the province when no real city id is set.
        if (isLocate) {
            center = new LatLng(Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLat", ""))), Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLng", ""))));
        } else {
            if (cityId != null && !cityId.equals("") && !cityId.equals("0")) {
                center = locationHelper.findLatLng(provinces8, cityId, zoomStage);
            } else {
                center = locationHelper.findLatLng(provinces8, provinceId, zoomStage);
            }
        }
        mapStatusUpdate = MapStatusUpdateFactory.newLatLng(center);
        baiduMap.animateMapStatus(mapStatusUpdate);

        // The bounds are read from the map status right after the move starts; without bounds no
        // request is made.
        LatLngBounds bound = baiduMap.getMapStatus().bound;
        if (bound == null) {
            return;
        }

        // Requests companies inside the southwest-to-northeast box of those bounds, sending the
        // saved user coordinates along with the filters.
        httpClient.newRequest()
                .url(AppConfig.companyNearListUrl)
                .param("loctype", "2")
                .param("category", categoryId)
                .param("province", provinceId)
                .param("city", cityId)
                .param("key", searchKeyword)
                .param("lat", prefs.getString("locationLat", ""))
                .param("lng", prefs.getString("locationLng", ""))
                .param("min_lat", String.valueOf(bound.southwest.latitude))
                .param("min_lng", String.valueOf(bound.southwest.longitude))
                .param("max_lat", String.valueOf(bound.northeast.latitude))
                .param("max_lng", String.valueOf(bound.northeast.longitude))
                .enqueue(new BaseResponseHandler(this) {
                    @Override
                    public void onRequest(String message, boolean isAsync) {
                        super.onRequest(message, isAsync);
                    }

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onData(JSONObject result) {
                        // The response replaces boundItems and redraws all markers; the toast
                        // counts the companies returned.
                        boundItems = ResponseParser.parseCompanyList(result, null);
                        showMarkers(boundItems, true, false);

                        resultText.setText("已为您找到该地区" + boundItems.size() + "家企业");
                        resultToast.setView(popupView);
                        resultToast.show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    // A failed request switches loadingLayout to its error view.
                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        loadingLayout.showError();
                    }

                    @Override
                    public void onInvalidToken() {

                    }
                });
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list_view:
                try {
                    // The list position is reduced by one before indexing listItems, and a
                    // position outside the list is caught and ignored.
                    ActivityLauncher.startActivityForResultWithExtra(this, YellowPageDetailsActivity.class, "detail_id", listItems.get(position - 1).getId(), 0);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.list_province:
                // filterState is set to 1 first, so the toggleFilter calls below close the panel.
                filterState = 1;
                // Choosing a province only marks it and fills the city column; the filter itself
                // changes when a city is picked.
                switch (filterType) {
                    case "area":
                        locationHelper.selectProvince(provinces8, position);
                        filterAdapter.notifyDataSetChanged();
                        cityListView.setVisibility(View.VISIBLE);
                        cities = provinces8.get(position).getCityList();
                        if (!provinces8.get(position).isAdd()) {
                            cities.add(0, appData.createAllCity(provinces8.get(position)));
                            provinces8.get(position).setAdd(true);
                        }
                        int cn = locationHelper.indexOfCity(cities, cityId, provinceId);
                        cityAdapter = new FilterItemAdapter(this, cities, ContextCompat.getColor(this, R.color.text_green), 0, 3);
                        cityListView.setAdapter(cityAdapter);
                        if (cn >= 0) {
                            cityListView.setSelection(cn);
                        }
                        break;

                    case "type":
                        // Picking a category sets categoryId and the tab title, closes the panel
                        // and reloads the active view; the selection marks are updated after the
                        // reload has been started.
                        categoryId = categories.get(position).getId();
                        String category = categories.get(position).getTitle();
                        categoryText.setText(category);
                        toggleFilter(categoryArrow, categoryText, "type");
                        if (viewMode.equals("list")) {
                            pageNumber = 1;
                            loadList(false, true, 0);
                        } else {
                            if (baiduMap.getMapStatus().zoom > 10) {
                                moveToLocationAndLoad(false);
                            } else {
                                loadAreaMarkers();
                            }
                        }
                        locationHelper.selectCategory(categories, position);
                        filterAdapter.notifyDataSetChanged();
                        break;

                    // The size choice changes only the label before reloading; neither loader
                    // sends a size parameter.
                    case "size":
                        toggleFilter(sizeArrow, sizeText, null);
                        sizeText.setText(sizes.get(position).getTitle());
                        if (viewMode.equals("list")) {
                            pageNumber = 1;
                            loadList(false, true, 0);
                        } else {
                            if (baiduMap.getMapStatus().zoom > 10) {
                                moveToLocationAndLoad(false);
                            } else {
                                loadAreaMarkers();
                            }
                        }
                        break;
                }
                break;

            case R.id.list_city:
                // City clicks are acted on only while the area filter is open.
                if ("area".equals(filterType)) {
                    City city = locationHelper.selectCity(cities, position);
                    cityAdapter.notifyDataSetChanged();
                    cityId = city.getCityId();
                    provinceId = city.getProvinceId();
                    provinceName = city.getProvinceName();
                    toggleFilter(provinceArrow, provinceText, null);
                    // City id "0" stands for the whole province: the tab shows the province name,
                    // zoomStage becomes 1, and the map zooms to 8 with area markers. Any other
                    // city zooms to 11 and loads the companies in view.
                    if (cityId.equals("0")) {
                        provinceText.setText(provinceName);
                        zoomStage = 1;
                    } else {
                        provinceText.setText(city.getCityName());
                        zoomStage = 2;
                    }
                    if (viewMode.equals("list")) {
                        pageNumber = 1;
                        loadList(false, true, 0);
                    } else {
                        if (cityId.equals("0")) {
                            markerIconRes = R.layout.view_map_marker;
                            mapStatusUpdate = MapStatusUpdateFactory.zoomTo(8f);
                            baiduMap.animateMapStatus(mapStatusUpdate);
                            loadAreaMarkers();
                        } else {
                            markerIconRes = R.layout.view_map_list_marker;
                            mapStatusUpdate = MapStatusUpdateFactory.zoomTo(11f);
                            baiduMap.animateMapStatus(mapStatusUpdate);
                            moveToLocationAndLoad(false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Page 1 builds a new adapter over freshly parsed rows; later pages append to listItems and
     * refresh the existing adapter. pageNumber must therefore still match the request that
     * produced result.
     */
    public void showListData(JSONObject result) {
        if (pageNumber == 1) {
            listItems = ResponseParser.parseCompanyList(result, null);
            listAdapter = new NearbyPeopleAdapter(this, listItems, null);
            listView.setAdapter(listAdapter);
        } else {
            listItems.addAll(ResponseParser.parseCompanyList(result, null));
            listAdapter.setData(listItems);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展开或收起筛选面板
     */
    private void toggleFilter(ImageView arrow, TextView text, String type) {
        // Does nothing until some data list has loaded, so filter tabs cannot open before the
        // first result arrives.
        if (listItems == null && boundItems == null && areaItems == null) {
            return;
        }
        if (filterState == 0) {
            arrow.setImageResource(R.drawable.im_ft);
            text.setTextColor(ContextCompat.getColor(this, R.color.text_highlight));
            filterPanel.setVisibility(View.VISIBLE);
            loadingLayout.hideNullLayout();
            filterState = 1;
            filterType = type;
        } else {
            arrow.setImageResource(R.drawable.im_fl);
            text.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
            filterPanel.setVisibility(View.GONE);
            // Closing in list mode with no rows brings back the empty view, which opening the
            // panel had hidden.
            if (viewMode.equals("list") && listItems.size() == 0) {
                loadingLayout.showNullView();
            }
            filterState = 0;
            filterType = null;
        }
    }

    /**
     * 显示Marker
     *
     * @param items    数据
     * @param clear    清除
     * @param selected 是否选中
     */
    private void showMarkers(List<PublishDraft> items, boolean clear, boolean selected) {
        // The overlay is created on first use and registered as the map's marker click listener.
        if (markerOverlay == null) {
            markerOverlay = new MarkerClickHandler(baiduMap, this);
            baiduMap.setOnMarkerClickListener(markerOverlay);
        }

        if (markerItems == null) {
            markerItems = new ArrayList<>();
        } else {
            // With clear set, old markers are dropped and the selection index is reset to -1;
            // without it, the new items are appended to those already drawn.
            if (clear) {
                markerItems.clear();
                markerOverlay.setSelectedIndex(-1);
            }
        }
        markerItems.addAll(items);
        markerOverlay.setItems(markerItems, selected);
        // The marker layout is read from markerIconRes at call time, so callers must set it first.
        markerOverlay.setItemLayoutId(markerIconRes);
        markerOverlay.refresh(clear);

        // Adds a marker at the saved user location after the company markers, with the 0.5 anchor
        // placing the icon's center on that point.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location);
        MarkerOptions option = new MarkerOptions()
                .position(new LatLng(Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLat", ""))), Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLng", "")))))
                .icon(bitmap)
                .anchor(0.5f,0.5f);
        baiduMap.addOverlay(option);
    }
}
