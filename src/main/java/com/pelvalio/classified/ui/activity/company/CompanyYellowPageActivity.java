/*
 * Shows companies fetched through CircleApi as markers on a Baidu map, with a sorted list view as
 * the alternative mode, filtered by city and size chosen in fragments shown in a drop-down frame.
 * initListeners inflates the layout, findViews wires views and reads the stored location and city
 * code, then requestData starts the fetch; an OK result goes through loadItems (parse, distance,
 * sort, list) and updateMap (centre, area label, markers). Picking a filter in onItemSelected
 * empties classifiedItems and fetches again. Tapping a marker fills a bottom card whose taps open
 * details or a navigation app. The panel flags, selectedMarker/selectedItem, useDefaultLocation
 * and classifiedItems are shared across these callbacks.
 */
package com.pelvalio.classified.ui.activity.company;

import android.Manifest;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pelvalio.classified.R;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.plugin.baidumap.MarkerOverlayManager;
import com.pelvalio.classified.ui.adapter.ClassifiedItemAdapter3;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.category.CityFragment;
import com.pelvalio.classified.ui.fragment.category.CompanySizeFragment;
import com.pelvalio.classified.ui.fragment.category.SubCategoryFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for its own views, the geocoder listener, the filter fragments'
 * selection listener, the loading layout's retry listener and both title bar icon listeners.
 */
public class CompanyYellowPageActivity extends BaseActivity implements  View.OnClickListener, OnGetGeoCoderResultListener, SubCategoryFragment.OnItemSelectedListener, LoadingLayout.OnRefreshListener, MainTitleBar.OnTitleLeftClickListener, MainTitleBar.OnTitleRightIconClickListener {
    private MapView mapView = null;
    protected FragmentTransaction fragmentTransaction;
    private BaiduMap baiduMap = null;
    private RelativeLayout areaLayout;
    private RelativeLayout sizeLayout;
    private FrameLayout fragmentLayout;
    private TextView areaView, sizeView, comCountView, comNameView, comSizeView, comAddressView, comDistanceView;
    private ImageView areaArrowView, sizeArrowView, comImageView, turnToCenterView;
    private LoadingLayout loadingLayout;
    private ListView listView;
    private MainTitleBar titleBar;
    private ImageButton navButton;
    private Button addComButton;
    private FragmentManager fragmentManager;
    /**
     * Each flag is 0 when closed and 1 when open. areaPanelOpen is shared by the area and size
     * drop-downs, and sizePanelOpen records list mode (1) versus map mode (0).
     */
    private int areaPanelOpen, sizePanelOpen;
    /**
     * Read when a fetch succeeds, to decide whether the add button or the list becomes visible.
     */
    private boolean showingMap = true;
    private LinearLayout bottomLayout;
    /**
     * Replaced by a new empty list before every request, so loadItems appends into an empty list
     * rather than onto old results.
     */
    private List<ClassifiedItem> classifiedItems;
    private ClassifiedItem selectedItem;
    private MarkerOverlayManager markerOverlay;
    private Marker selectedMarker;
    private ClassifiedItemAdapter3 adapter;
    private GeoCoder geoCoder;
    /**
     * Taken from preferences and default to 0.0 when nothing is stored; used for item distances,
     * default centring and the navigation origin.
     */
    private double latitude, longitude;
    /**
     * cityCode is sent with every fetch. areaName is only set from data_area.json or a city pick,
     * so it stays null when the stored province matches.
     */
    private String provinceCode, cityCode, areaName;
    /**
     * sizeCode stays null until a size is picked, and is sent to getCompanies as it is.
     */
    private String sizeCode, sizeName;
    private MapStatus mapStatus;
    private MapStatusUpdate mapStatusUpdate;
    /**
     * True on the first load and after a refresh, false after any filter pick. It decides whether
     * updateMap centres on the stored location and whether refreshMarkers also waits for the map
     * to finish loading.
     */
    private boolean useDefaultLocation;
    @Override
    public void initActivityName() {
        activityName = "CompanyYellowPageActivity";
    }
    /**
     * The order matters: the layout must be set before findViews looks views up, and requestData
     * drives loadingLayout and the title bar, which findViews assigns.
     */
    @Override
    public void initListeners() {
        setContentView(R.layout.activity_com_yellow_page);
        findViews();
        requestData();
    }

    /**
     * Builds one ClassifiedItem per JSON row and appends it to classifiedItems. A missing required
     * key throws JSONException, which ends the loop and skips refreshList, so the items parsed
     * before it stay in the list but are not shown.
     */
    public void loadItems(JSONArray items) {
        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject companyJson = items.getJSONObject(i);
                String comName = companyJson.getString("comp_name");
                String id = companyJson.getString("id");
                // optString yields an empty type when the size object has no title; the marker
                // card hides the size label in that case.
                String comSize = companyJson.getJSONObject("comp_size").optString("subcate_title");
                String imagePath = companyJson.getString("cover_image");
                JSONObject areas = companyJson.getJSONObject("areas");
                JSONObject location = areas.getJSONObject("location");
                String lati = location.optString("lat");
                String lng = location.optString("lng");
                String addr = areas.optString("addr");
                ClassifiedItem item = new ClassifiedItem();
                item.setId(id);
                item.setImage(imagePath);
                item.setComName(comName);
                item.setType(comSize);
                item.setLat(lati);
                item.setLng(lng);
                item.setLocation(addr);
                // Straight-line distance in metres from the stored location. lat and lng must be
                // numeric strings here, because they go straight into parseDouble.
                item.setDistance(DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(Double.parseDouble(lati), Double.parseDouble(lng))));
                classifiedItems.add(item);
            }
            refreshList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts in ClassifiedItem's natural order and attaches a new adapter on every call instead of
     * notifying the old one.
     */
    public void refreshList(){
        Collections.sort(classifiedItems);
        adapter = new ClassifiedItemAdapter3(this, classifiedItems);
        listView.setAdapter(adapter);
    }
    /**
     * The callback is called once for each status stage. Loading, Error and Finish only drive
     * loadingLayout, and OK parses the body and rebuilds the list and the map. The current
     * cityCode and sizeCode are the filters.
     */
    private void requestData() {
        CircleApi.getCompanies(new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Error:
                        loadingLayout.showError();
                        break;
                    case Finish:
                        loadingLayout.finishLoading();
                        break;
                    case OK:
                        // The title icons stay hidden from findViews until the first successful
                        // response, so map/list switching and search are only offered once there
                        // is data.
                        titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
                        titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
                        loadingLayout.hide();
                        try {
                            // The message must be a JSON object holding a "Rows" array. Otherwise
                            // the JSONException is printed and the list and map are left as they
                            // were.
                            JSONObject json = new JSONObject(result.getMessage().toString());
                            JSONArray rows = json.getJSONArray("Rows");
                            loadItems(rows);
                            // Runs after loadItems so the markers and the count message reflect
                            // the newly parsed list.
                            updateMap();
                            // In map mode only the add button is shown; in list mode the list is
                            // revealed and the add button stays hidden.
                            if (showingMap) {
                                addComButton.setVisibility(View.VISIBLE);
                            } else {
                                addComButton.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }, cityCode, sizeCode, "");
    }
    /**
     * Besides binding views and listeners, resolves the starting coordinates and city code from
     * preferences and creates the list and the geocoder, so it must run before requestData.
     */
    public void findViews(){
        mapView = (MapView) findView(R.id.mMapView);
        comCountView = (TextView) findView(R.id.com_count);
        baiduMap = mapView.getMap();
        areaLayout = (RelativeLayout) findView(R.id.comAreaRelLayout);
        sizeLayout = (RelativeLayout) findView(R.id.comSizeRelLayout);
        fragmentLayout = (FrameLayout) findView(R.id.frLayout);
        areaView = (TextView) findView(R.id.comArea);
        areaArrowView = (ImageView) findView(R.id.ivArea);
        sizeView = (TextView) findView(R.id.comSize);
        sizeArrowView = (ImageView) findView(R.id.ivSize);
        titleBar = (MainTitleBar) findView(R.id.com_title);
        addComButton = (Button) findView(R.id.add_com);
        listView = (ListView) findView(R.id.xListView);
        bottomLayout = (LinearLayout) findView(R.id.bottom_com);
        comNameView = (TextView) findView(R.id.com_name);
        comSizeView = (TextView) findView(R.id.com_size);
        comAddressView = (TextView) findView(R.id.com_address);
        comDistanceView = (TextView) findView(R.id.com_distance);
        navButton = (ImageButton) findView(R.id.imageViewB);
        comImageView = (ImageView) findView(R.id.com_image);
        turnToCenterView = (ImageView) findView(R.id.iv_turn_to_center);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        loadingLayout.setOnRefreshListener(this);

        bottomLayout.setVisibility(View.GONE);
        areaLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        navButton.setOnClickListener(this);
        addComButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        turnToCenterView.setOnClickListener(this);
        provinceCode = RegionUtil.getProvinceCode();
        // Missing preference values become the string "0", so parsing gives 0.0 rather than
        // failing.
        latitude = Double.parseDouble(preferences.getString("locationLatitude", "0"));
        longitude = Double.parseDouble(preferences.getString("locationLongitude", "0"));
        // When the region's current province differs from the stored location province, the city
        // code and name come from that province's entry in data_area.json (index 0 code, index 1
        // name). Otherwise the stored city code is used and areaName is left unset.
        if (!provinceCode.equals(preferences.getString("locationProvince", ""))) {
            String[] localeInfo = RegionUtil.getCityInfo(this, Integer.parseInt(provinceCode), "data_area.json");
            cityCode = localeInfo[0];
            areaName = localeInfo[1];
        } else {
            cityCode = preferences.getString("locationCity", "");
        }
        classifiedItems = new ArrayList<>();
        geoCoder = GeoCoder.newInstance();
        useDefaultLocation = true;
        // hide the map's logo view
        View child = mapView.getChildAt(1);
        // The type check stops the call from hiding some other child that happens to sit at index
        // 1.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        fragmentManager = getSupportFragmentManager();
        // Only a starting value; onClick begins and commits its own transaction on every click.
        fragmentTransaction = fragmentManager.beginTransaction();
        titleBar.setTitle_iv_leftVisibility(View.GONE);
        titleBar.setTitle_iv_rightVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        classifiedItems = new ArrayList<>();
        useDefaultLocation = true;
        requestData();
    }
    /**
     * Sets zoom 12. In default mode it also targets the stored coordinates, otherwise it keeps the
     * current centre, which a geocode result may then move. Then it sets the area label, rebuilds
     * markers, shows the count and re-registers the map listeners.
     */
    private void updateMap() {
        if (useDefaultLocation) {
            LatLng llC = new LatLng(latitude, longitude);
            mapStatus = new MapStatus.Builder().target(llC).zoom(12).build();
            mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        } else {
            mapStatus = new MapStatus.Builder().zoom(12).build();
        }
        mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
        // Same province test as findViews. In that case the area name is geocoded as both city and
        // address, and onGetGeoCodeResult animates the map to the result.
        if (!provinceCode.equals(preferences.getString("locationProvince", "")) && useDefaultLocation) {
            geocodeAddress(areaName, areaName);
            areaView.setText(areaName);
        } else {
            try {
                // Otherwise the label is the city name looked up from cityCode; a lookup
                // JSONException leaves the previous label.
                areaView.setText(CityHelper.getCityName(cityCode, this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after the status update, so zoomToSpan inside it acts on the new markers.
        refreshMarkers();
        UiSettings settings = baiduMap.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setOverlookingGesturesEnabled(false);
        settings.setCompassEnabled(false);
        comCountView.setVisibility(View.VISIBLE);
        // The count comes from classifiedItems.size(), so it reflects whatever loadItems appended
        // this round.
        comCountView.setText("已为你找到该地区" + classifiedItems.size() + "家猪场");
        // Hides the count message 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                comCountView.setVisibility(View.GONE);
            }
        }, 2000);
        // A tap on empty map deselects: the selected marker gets the default farm icon back, the
        // overlay forgets it, the card hides and the add button returns.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                addComButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                if (selectedMarker != null) {
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.farm));
                    markerOverlay.setSelectedMarker(null);
                }
                selectedMarker = null;
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        // Registered again on every successful load; each call replaces the previous listener.
        titleBar.setOnTitleIvLeftOnClickListener(this);
        titleBar.setOnTitleIvRightOnClickListener(this);
        addComButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Forwards destruction to the MapView and releases the geocoder. Nulling it and the null check
     * make a second pass skip the destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    /**
     * MapView needs the activity's resume and pause forwarded to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Starts a fresh transaction for every click and commits it at the end, even for cases that
     * add no fragment.
     */
    @Override
    public void onClick(View v) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            // Opens or closes the shared drop-down and puts a CityFragment in the frame, seeded
            // with the current city code and the "notAll" flag.
            case R.id.comAreaRelLayout:
                toggleAreaPanel(areaView, areaArrowView);
                CityFragment cf = new CityFragment();
                Bundle argCity = new Bundle();
                argCity.putString("fragment_value", cityCode);
                argCity.putString("fragment_type", "city");
                argCity.putBoolean("notAll", true);
                cf.setArguments(argCity);
                fragmentTransaction.replace(R.id.frLayout, cf);
                break;
            case R.id.comSizeRelLayout:
                // The size drop-down also goes through toggleAreaPanel, with the size label and
                // arrow, so both drop-downs share the areaPanelOpen flag.
                toggleAreaPanel(sizeView, sizeArrowView);
                CompanySizeFragment sf = new CompanySizeFragment();
                Bundle argSize = new Bundle();
                // A fixed category value is passed to the size fragment together with the current
                // size code.
                argSize.putString("fragment_cate", "374");
                argSize.putString("fragment_value", sizeCode);
                sf.setArguments(argSize);
                fragmentTransaction.replace(R.id.frLayout, sf);
                break;
            // Uses selectedItem, which onItemClick sets. It checks the two map package names: with
            // both installed a chooser dialog appears; with only one, a confirm dialog opens that
            // app's route URI; with neither, a toast is shown.
            case R.id.imageViewB: {
                String origin = latitude + "," + longitude;
                if (BaiduLocator.isAppInstalled("com.baidu.BaiduMap") && BaiduLocator.isAppInstalled("com.autonavi.minimap")) {
                    dialogManager.showNavigationChooser(this, String.valueOf(latitude), String.valueOf(longitude), selectedItem.getLat(), selectedItem.getLng(), selectedItem.getLocation());
                }else if (BaiduLocator.isAppInstalled("com.baidu.BaiduMap")) {
                    messageDialog = new ConfirmDialog(this, true, "确定开始导航吗？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Only the destination name is URI-encoded; the origin name is the
                            // stored address as it is.
                            BaiduLocator.openUri(CompanyYellowPageActivity.this, "baidumap://map/direction?origin=latlng:" + origin + "|name:" + preferences.getString("locationAddr", "") + "&destination=latlng:" + selectedItem.getLat() + "," + selectedItem.getLng() + "|name:" + Uri.encode(selectedItem.getLocation()));
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    messageDialog.show();
                } else if (BaiduLocator.isAppInstalled("com.autonavi.minimap")) {
                    messageDialog = new ConfirmDialog(this, true, "确定开始导航吗？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            BaiduLocator.openUri(CompanyYellowPageActivity.this, "androidamap://route?sourceApplication=softname&slat=" + latitude + "&slon=" + longitude + "&sname=我的位置&dlat=" + selectedItem.getLat() + "&dlon=" + selectedItem.getLng() + "&dev=0&m=0&t=1");
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    messageDialog.show();

                } else {
                    ToastUtil.show(this, "您未安装任何地图无法导航", 1000);
                }
            }
            break;
            case R.id.iv_turn_to_center:
                // After the permission callback, asks for a fresh location whose callback saves
                // the city code and updates latitude/longitude. The map animates right away to
                // whatever coordinates are stored in preferences at that moment.
                requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        BaiduLocator.requestLocation(CompanyYellowPageActivity.this, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {

                                String location = preferences.getString("locationCityCode", "");
                                CityHelper.saveCityCode(CompanyYellowPageActivity.this, preferencesEditor, location);
                                latitude = Double.parseDouble(preferences.getString("locationLatitude", "0"));
                                longitude = Double.parseDouble(preferences.getString("locationLongitude", "0"));
                            }
                        });
                        LatLng latLng = new LatLng(Double.parseDouble(preferences.getString("locationLatitude", "0")), Double.parseDouble(preferences.getString("locationLongitude", "0")));
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);

                        baiduMap.animateMapStatus(u);
                    }
                });
                break;
            case R.id.add_com:
                ActivityNavigator.start(CompanyYellowPageActivity.this, NewCompanyActivity.class);
                break;
            case R.id.bottom_com:
                // Opens the details screen for the item behind the tapped marker, passing its id
                // as "detail_id".
                ActivityNavigator.startWithExtra(CompanyYellowPageActivity.this, ComDetailsActivity.class, "detail_id", selectedItem.getId());
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Flips areaPanelOpen. Opening highlights the label, swaps the arrow, shows the fragment
     * frame, hides the add button, card and centre button, and disables the left title icon.
     * Closing restores them, but the centre button, add button and card return only when the list
     * is hidden (map mode), with the add button shown only when no marker is selected and the card
     * only when one is.
     */
    public void toggleAreaPanel(TextView view, ImageView imageView) {
        if (areaPanelOpen == 0) {
            loadingLayout.hide();
            view.setTextColor(Color.parseColor("#00c546"));
            imageView.setImageResource(R.drawable.list_pageup);
            fragmentLayout.setVisibility(View.VISIBLE);
            addComButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            turnToCenterView.setVisibility(View.GONE);
            areaPanelOpen = 1;
            titleBar.setTitle_iv_leftEnable(false);

        } else {
            view.setTextColor(Color.parseColor("#333333"));
            imageView.setImageResource(R.drawable.list_pagedown);
            fragmentLayout.setVisibility(View.GONE);
            if (listView.getVisibility()== View.GONE) {
                turnToCenterView.setVisibility(View.VISIBLE);
            }
            if (selectedMarker==null&&listView.getVisibility()==View.GONE) {
                addComButton.setVisibility(View.VISIBLE);
            }
            if (selectedMarker != null&&listView.getVisibility()==View.GONE) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            areaPanelOpen = 0;
            titleBar.setTitle_iv_leftEnable(true);
        }
    }

    /**
     * Called from the left title icon, it switches between list mode (sizePanelOpen 1) and map
     * mode (0) and swaps the icon image. In list mode an empty classifiedItems shows the empty
     * state instead of the list.
     */
    public void toggleSizePanel() {
        if (sizePanelOpen == 0) {
            titleBar.setTitle_left_image(R.drawable.yp_map);
            if (classifiedItems.size()==0) {
                loadingLayout.showEmpty();
                listView.setVisibility(View.GONE);
            } else {
               listView.setVisibility(View.VISIBLE);
            }
            mapView.setVisibility(View.GONE);
            addComButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            turnToCenterView.setVisibility(View.GONE);
            sizePanelOpen = 1;
            showingMap = false;
        } else {
            titleBar.setTitle_left_image(R.drawable.yp_list);
            loadingLayout.hide();
            listView.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            turnToCenterView.setVisibility(View.VISIBLE);
            // A selected marker keeps the add button hidden, because that space belongs to the
            // bottom card.
            if (selectedMarker == null) {
                addComButton.setVisibility(View.VISIBLE);
            }
            sizePanelOpen = 0;
            showingMap = true;
        }
    }
    /**
     * Asynchronous; the result arrives in onGetGeoCodeResult, which recentres the map.
     */
    private void geocodeAddress(String city, String addr) {
        geoCoder.geocode(new GeoCodeOption().city(city).address(addr));
    }

    /**
     * areaPanelOpen is forced to 1 first so toggleAreaPanel always takes its closing branch. Type
     * 1 is a city pick and anything else a size pick. A value of "0" shows the all label, e.g.
     * city value "0" shows that label but still geocodes the picked text. Both cases clear the
     * list and fetch again with useDefaultLocation false.
     */
    @Override
    public void onItemSelected(String value, String text, int type) {
        areaPanelOpen = 1;
        useDefaultLocation = false;
        if (type == 1) {
            toggleAreaPanel(areaView, areaArrowView);
            cityCode = value;
            areaName = text;
            if (!cityCode.equals("0")) {
                areaView.setText(text);
            } else {
                areaView.setText("全部");
            }
            geocodeAddress(text, text);
            classifiedItems = new ArrayList<>();
            requestData();
        } else {
            toggleAreaPanel(sizeView, sizeArrowView);
            sizeName = text;
            sizeCode = value;
            if (!sizeCode.equals("0")) {
                sizeView.setText(sizeName);
            } else {
                sizeView.setText("全部");
            }
            classifiedItems = new ArrayList<>();
            requestData();
        }
    }
    /**
     * Clears every overlay, then builds a new ItemMarkerOverlay over the current list and makes it
     * the marker click listener, so taps index into this list.
     */
    private void refreshMarkers() {
        baiduMap.clear();
        markerOverlay = new ItemMarkerOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(markerOverlay);
        markerOverlay.setData(classifiedItems);
        markerOverlay.addToMap();
        // In default mode it also zooms to the marker span again once the map reports it has
        // loaded, in case the first call runs before the map is ready.
        if (useDefaultLocation) {
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    markerOverlay.zoomToSpan();
                }
            });
            markerOverlay.zoomToSpan();
        } else {
            markerOverlay.zoomToSpan();
        }
    }
    /**
     * On a null result or any error it shows a toast and leaves the map where it is. Otherwise it
     * animates the centre to the found location and keeps the zoom.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.show(this, "抱歉，未找到结果", 1500);
            return;
        }else{
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result.getLocation());
            baiduMap.animateMapStatus(u);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * The right title icon opens the company search screen.
     */
    @Override
    public void onRightIconClick() {
        ActivityNavigator.start(CompanyYellowPageActivity.this, ComSearchActivity.class);
    }

    /**
     * The left title icon switches between map and list mode.
     */
    @Override
    public void onLeftClick() {
        toggleSizePanel();

    }

    /**
     * An inner class, so marker taps can update the activity's card views and selection fields
     * directly.
     */
    class ItemMarkerOverlay extends MarkerOverlayManager {
        public ItemMarkerOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onItemClick(int i) {
            addComButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            // The marker comes from the base overlay's selection and is kept so a later map tap
            // can restore its icon.
            selectedMarker = getSelectedMarker();
            selectedItem = getData().get(i);
            LatLng markerLatLng = new LatLng(Double.parseDouble(selectedItem.getLat()), Double.parseDouble(selectedItem.getLng()));
            comNameView.setText(selectedItem.getComName());
            // An empty type makes the size label INVISIBLE, keeping its space; an empty image path
            // makes the image GONE.
            if (selectedItem.getType().equals("")) {
                comSizeView.setVisibility(View.INVISIBLE);
            } else {
                comSizeView.setVisibility(View.VISIBLE);
                comSizeView.setText(selectedItem.getType());
            }
            if (selectedItem.getImage().isEmpty()) {
                comImageView.setVisibility(View.GONE);
            } else {
                comImageView.setVisibility(View.VISIBLE);
                imageLoader.loadImage(selectedItem.getImage(), comImageView);
            }
            comAddressView.setText(selectedItem.getLocation());
            // Distance from the stored location. Over 3000 m it shows whole kilometres truncated,
            // e.g. 4500 gives "4km"; otherwise whole metres, e.g. 3000 gives "3000m" and 2999.7
            // gives "2999m".
            double distance = DistanceUtil.getDistance(new LatLng(latitude, longitude), markerLatLng);
            // show kilometres above 3 km, metres otherwise
            if(distance>3000){
                comDistanceView.setText((int)(distance/1000)+"km");
            }else{
                comDistanceView.setText((int)distance+"m");
            }

            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(markerLatLng);
            baiduMap.animateMapStatus(u);
            // Returning true marks the tap as handled.
            return true;
        }
    }
}
