/*
 * Lets the user pick a place on a Baidu map and hands it back to the caller as a Location extra.
 * The starting point comes from the "map_data" intent extra. Each time the map stops moving, its
 * center is reverse-geocoded, onGetReverseGeoCodeResult rebuilds the nearby POI list, and
 * fillAddress turns the selected entry into the address box text. Flags shared between click
 * handlers, activity results and geocoder callbacks decide whether a current-location row is
 * prepended and whether a result replaces the list. The confirm button builds the final Location
 * from the tapped POI, the first POI or the stored location preferences.
 */
package com.pelvalio.classified.plugin.baidumap;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.common.Location;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.data.DataProvider;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.plugin.baidumap.sortcity.CitySortActivity;
import com.pelvalio.classified.plugin.baidumap.ui.SearchLocationActivity;
import com.pelvalio.classified.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BaiduMapLocationActivity extends BaseActivity implements View.OnClickListener,
        OnGetGeoCoderResultListener {

    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    /**
     * One geocoder serves both forward and reverse lookups; its results reach this activity
     * through the listener registered in initData, and onDestroy releases it.
     */
    private GeoCoder geoCoder;
    /**
     * Callback for forward geocodes, stored by geocodeCity and invoked by onGetGeoCodeResult; each
     * result goes to whichever callback was stored last.
     */
    private ResultCallback callback;

    private ListView poiListView;
    private TextView referButton;
    private TextView cityNameView;
    private LinearLayout backButton;
    private EditText addressEdit;
    private ImageView locateButton;
    /**
     * When true, the next reverse-geocode result prepends a current-location row built from
     * preferences (useCurrentLocation has the same effect).
     */
    private boolean addrSame;

    private ImageView searchButton;
    private RelativeLayout cityLayout;

    private List<PoiInfo> poiList;
    private PoiListAdapter poiAdapter;

    /**
     * locateMode => 1:定位模式 2:移动模式
     */
    private int locateMode = 0;

    /**
     * Set by a POI tap so that the reverse geocode caused by the resulting map move keeps the
     * current list instead of replacing it; onGetReverseGeoCodeResult clears it again.
     */
    private boolean poiSelected;
    /**
     * 判断poi是否被点以切换poi地址经纬度
     */
    private boolean poiClicked = false;
    /**
     * Set by the locate button. It makes the next reverse-geocode result prepend the
     * current-location row and makes the confirm button return the stored device location. It is
     * cleared after each successful reverse-geocode result.
     */
    private boolean useCurrentLocation = false;
    /**
     * Set when the city chooser returns result code 1. The next finished map move then keeps
     * addrSame true, so the current-location row is shown, and resets this flag.
     */
    private boolean cityRelocated = false;
    /**
     * Value returned by the confirm button; it starts as the "map_data" extra and is rebuilt from
     * POIs or preferences on confirm.
     */
    private Location location;
    private double latitude;
    private double longitude;
    private String cityCode;
    /**
     * Index into poiList of the highlighted row; reverse-geocode results reset it to 0, and a tap
     * sets it to the tapped row.
     */
    private int selectedPoiIndex;
    /**
     * Makes the first fillAddress call show the caller's address instead of a POI address.
     */
    private boolean firstLoad = false;

    @Override
    public void initView() {
        activityName = "BaiduMapLocationActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be inflated first, because initViews looks up views in it by id and
        // initData needs those views.
        setContentView(R.layout.activity_choose_location);
        initViews();
        initData();
    }

    public void initViews() {
        mapView = (MapView) findView(R.id.location_mapView);
        poiListView = (ListView) findView(R.id.lv_poi_list);
        locateButton = (ImageView) findView(R.id.iv_turn_to_center);
        referButton = (TextView) findView(R.id.bt_refer_location);
        backButton = (LinearLayout) findView(R.id.location_back);
        searchButton = (ImageView) findView(R.id.iv_search);
        cityLayout = (RelativeLayout) findView(R.id.rl_choose_city);
        cityNameView = (TextView) findView(R.id.tv_cityName);
        addressEdit = (EditText) findView(R.id.et_address);
        baiduMap = mapView.getMap();
        geoCoder = GeoCoder.newInstance();
    }

    private void initData() {
        poiList = new ArrayList<>();
        firstLoad = true;
        addrSame = true;
        poiSelected = false;
        locateMode = 1;
        // The caller must supply a Location under "map_data"; its coordinates become the initial
        // map center and the first reverse-geocode point.
        location = (Location) getIntent().getSerializableExtra("map_data");
        latitude = location.getLat();
        longitude = location.getLng();
        // If the city id cannot be resolved, the JSONException is only printed and cityCode keeps
        // its previous value.
        try {
            cityCode = CityHelper.resolveCityCode(location.getCityId(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //判断印象中的位置与初始位置是否相同
        if (!preferences.getString("locationAddr", "").equals(location.getAddr())) {
            // addrSame stays true only when the stored device address equals the incoming address
            // exactly; in that case the first POI list starts with the current-location row.
            addrSame = false;
        }
        cityNameView.setText(location.getCityName());
        // The listener is registered before the reverse geocode on the next line so that its
        // result reaches onGetReverseGeoCodeResult.
        geoCoder.setOnGetGeoCodeResultListener(this);
        reverseGeocode(new LatLng(latitude, longitude));
        LatLng position = new LatLng(latitude, longitude);

        //隐藏地图上地图比例尺和缩放栏
        View child = mapView.getChildAt(1);
        // The child at index 1 is hidden only if it is an ImageView or ZoomControls, in addition
        // to switching off the scale and zoom controls below.
        if (null != child
                && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

        // 创建MapStatusUpdate对象，设置缩放中心点和缩放比例
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom level 15 centered on the incoming coordinates; setMapStatus below applies it
        // without animation.
        builder.target(position).zoom(15f);
        MapStatus mapStatus = builder.build();
        BitmapDescriptor currentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.map_gps_pos);
        // The marker is placed at the stored device location, not the incoming point. The
        // locationLatitude and locationLongitude preferences must hold numbers here, because
        // parseDouble throws NumberFormatException on the empty default. Anchor 0.5,0.5 centers
        // the icon on the coordinate.
        MarkerOptions overlay = new MarkerOptions()
                .position(new LatLng(Double.parseDouble(preferences.getString("locationLatitude", "")),
                        Double.parseDouble(preferences.getString("locationLongitude", ""))))
                .icon(currentMarker)
                .anchor(0.5f, 0.5f);
        baiduMap.addOverlay(overlay);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);

        //对地图的中心点进行更新
        baiduMap.setMapStatus(mapStatusUpdate);
        // When a map move finishes, the new center is reverse-geocoded and locateMode becomes 2,
        // which changes how the confirm button picks its result.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) {
            }

            public void onMapStatusChangeFinish(MapStatus status) {
                LatLng ggPoint = status.target;
                // A move that follows a city-chooser relocation counts as the same address, so the
                // current-location row is shown; any other move clears addrSame.
                if (!cityRelocated) {
                    addrSame = false;
                } else {
                    addrSame = true;
                }
                locateMode = 2;
                reverseGeocode(ggPoint);
                // Reset so that only the one move after a relocation is treated as unchanged.
                cityRelocated = false;
            }

            public void onMapStatusChange(MapStatus status) {

            }
        });
        // Tapping a row highlights it, moves the map to it and fills the address box. poiSelected
        // stops the reverse geocode caused by that move from replacing the list, and poiClicked
        // tells the confirm button to return this POI.
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                poiAdapter.setSelectedIndex(position);
                poiSelected = true;
                poiClicked = true;
                selectedPoiIndex = position;
                moveMapTo(poiList.get(position).location);
                fillAddress(position);
            }
        });
        locateButton.setOnClickListener(this);
        referButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_refer_location:
                //如果是定位模式，则重新读取传入的地址
                if (locateMode == 1) {
                    // Mode 1 means no map move has finished yet, so the caller's original Location
                    // is reloaded before the branches below may replace it.
                    location = (Location) getIntent().getSerializableExtra("map_data");
                }
                //若点击了poi按钮则存储poi
                if (poiClicked) {
                    // For a tapped POI that has a city, CityHelper.queryCity supplies the
                    // Location, and the POI's address, coordinates, city name and place name
                    // overwrite it. A POI without a city falls back to the caller's extra.
                    try {
                        if (poiList.get(selectedPoiIndex).city != null) {
                            location = CityHelper.queryCity(
                                    poiList.get(selectedPoiIndex).city, this);
                            location.setAddr(poiList.get(selectedPoiIndex).address);
                            location.setLat(poiList.get(selectedPoiIndex).location.latitude);
                            location.setLng(poiList.get(selectedPoiIndex).location.longitude);
                            location.setCityName(poiList.get(selectedPoiIndex).city);
                            location.setPlace_name(poiList.get(selectedPoiIndex).name);
                        } else {
                            location = (Location) getIntent().getSerializableExtra("map_data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //移动模式下未点击POI时取第一个POI回传
                if (locateMode == 2 && !useCurrentLocation && !poiClicked) {
                    // After a map move with no POI tap and no locate request, the first POI of the
                    // latest list is returned. If queryCity yields null, the caller's extra is
                    // used instead; any exception is only printed.
                    try {
                        location = CityHelper.queryCity(poiList.get(0).city, this);
                        if (location != null) {
                            location.setAddr(poiList.get(0).address);
                            location.setLat(poiList.get(0).location.latitude);
                            location.setLng(poiList.get(0).location.longitude);
                            location.setCityName(poiList.get(0).city);
                            location.setPlace_name(poiList.get(selectedPoiIndex).name);
                        } else {
                            location = (Location) getIntent().getSerializableExtra("map_data");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (useCurrentLocation) {
                    // After the locate button, the address and city name come from the stored
                    // device-location preferences, and so do the coordinates when both are
                    // non-empty.
                    location.setAddr(preferences.getString("locationAddr", ""));
                    location.setCityName(preferences.getString("locationCityName", ""));
                    if (!preferences.getString("locationLatitude", "").equals("") &&
                            !preferences.getString("locationLongitude", "").equals("")) {
                        location.setLat(Double.parseDouble(preferences.getString("locationLatitude", "")));
                        location.setLng(Double.parseDouble(preferences.getString("locationLongitude", "")));
                    }
                }
                // Whichever branch ran, the returned address is the trimmed text of the address
                // box, replacing any address set above.
                location.setAddr(addressEdit.getText().toString().trim());
                // The result is put on this activity's own launching intent under "nearAddress"
                // and returned with RESULT_OK.
                Intent data = getIntent();
                data.putExtra("nearAddress", location);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case R.id.iv_turn_to_center:
                // Asks for fine-location permission, then shows a progress dialog while
                // BaiduLocator locates. The locate callback reads the fresh coordinates and city
                // code from preferences, saves the city code through CityHelper and animates the
                // map there.
                requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        final ProgressDialog progressDialog = new ProgressDialog(
                                BaiduMapLocationActivity.this);
                        progressDialog.setMessage("正在定位");
                        progressDialog.show();
                        //开启定位
                        BaiduLocator.locate(BaiduMapLocationActivity.this, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                progressDialog.dismiss();
                                String currentCityCode = preferences.getString("locationCityCode", "");
                                CityHelper.saveCityCode(BaiduMapLocationActivity.this,
                                        preferencesEditor, currentCityCode);
                                latitude = Double.parseDouble(
                                        preferences.getString("locationLatitude", ""));
                                longitude = Double.parseDouble(
                                        preferences.getString("locationLongitude", ""));
                                LatLng position = new LatLng(
                                        Double.parseDouble(preferences.getString("locationLatitude", "")),
                                        Double.parseDouble(preferences.getString("locationLongitude", "")));
                                moveMapTo(position);
                            }
                        });
                    }
                });
                // useCurrentLocation makes the next reverse-geocode result prepend the
                // current-location row and makes confirm use the stored coordinates. Clearing
                // poiSelected lets that result replace the list.
                useCurrentLocation = true;
                addrSame = false;
                poiSelected = false;
                break;
            case R.id.location_back:
                finish();
                break;
            case R.id.iv_search:
                // Opens the search screen with request code 1, passing the Location that
                // CityHelper finds for the city name currently shown.
                ActivityNavigator.navigate(this, SearchLocationActivity.class, "location_data",
                        CityHelper.findLocation(DataProvider.getProvinces(), cityNameView.getText().toString()), 1);
                break;
            case R.id.rl_choose_city:
                // Opens the city chooser with request code 2; onActivityResult handles what it
                // returns.
                ActivityNavigator.navigate(this, CitySortActivity.class, 2);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens when no result intent comes back, whatever the request code.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        // For a search result, the suggestion's city sets cityCode. The flags are
                        // cleared so the list rebuilt after the move has no current-location row,
                        // and the map animates to the suggestion.
                        com.pelvalio.classified.moudle.other.bean.Location location =
                                (com.pelvalio.classified.moudle.other.bean.Location) data.getSerializableExtra("locationSuggestion");
                        try {
                            cityCode = CityHelper.resolveCityCode(location.getCity().getCityId(), this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        addrSame = false;
                        useCurrentLocation = false;
                        poiSelected = false;
                        moveMapTo(new LatLng(location.getLat(), location.getLng()));
                    }
                    break;
                case 2:
                    if (resultCode == Activity.RESULT_OK) {
                        // The chosen city's name is forward-geocoded, used as both city and
                        // address. The callback then moves the map to the LatLng that
                        // onGetGeoCodeResult passes as the PluginResult message.
                        final com.pelvalio.classified.moudle.other.bean.City city =
                                ((com.pelvalio.classified.moudle.other.bean.Location) data.getSerializableExtra("choose_city")).getCity();
                        try {
                            cityCode = CityHelper.resolveCityCode(city.getCityId(), this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                moveMapTo((LatLng) result.getMessage());
                            }
                        };
                        geocodeCity(city.getCityName(), city.getCityName(), callback);
                        cityNameView.setText(city.getCityName());
                    } else if (resultCode == 1) {
                        // Result code 1 moves the map back to the stored device location.
                        // cityRelocated makes the move-finish handler keep addrSame true, so the
                        // rebuilt list starts with the current-location row. cityCode falls back
                        // to "0" when none is stored.
                        cityRelocated = true;
                        latitude = Double.parseDouble(
                                preferences.getString("locationLatitude", ""));
                        longitude = Double.parseDouble(
                                preferences.getString("locationLongitude", ""));
                        moveMapTo(new LatLng(latitude, longitude));
                        cityCode = preferences.getString("locationCityCode", "0");
                        cityNameView.setText(preferences.getString("locationCityName", ""));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests a forward geocode and stores the callback that onGetGeoCodeResult will call with
     * the found LatLng.
     */
    private void geocodeCity(String city, String address, ResultCallback callbackL) {
        geoCoder.geocode(new GeoCodeOption().city(city).address(address));
        this.callback = callbackL;
    }

    /**
     * The result arrives in onGetReverseGeoCodeResult, which rebuilds the POI list unless a POI
     * tap is pending.
     */
    private void reverseGeocode(LatLng location) {
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
    }

    /**
     * Changes only the map center and keeps the current zoom level.
     */
    private void moveMapTo(LatLng position) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(position);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code shows a toast and leaves the stored callback uncalled.
        // On success, the LatLng reaches the callback inside an OK PluginResult.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.show(this, "抱歉，未找到结果", 1500);
        } else {
            PluginResult callbackResult = new PluginResult(Status.OK, result.getLocation());
            callback.onResult(callbackResult);
        }
    }

    /**
     * Writes the address box. The first call shows the caller's address and clears firstLoad.
     * Later calls show the POI's address, or its name when the address is blank, and move the
     * cursor to the end. An empty list or a null address leaves the box unchanged.
     */
    private void fillAddress(int selectedPoiIndex) {
        if (firstLoad) {
            addressEdit.setText(location.getAddr());
            firstLoad = false;
        } else {
            if (poiList.size() != 0 && poiList.get(selectedPoiIndex).address != null) {
                if (poiList.get(selectedPoiIndex).address.trim().length() != 0) {
                    addressEdit.setText(poiList.get(selectedPoiIndex).address);
                } else {
                    addressEdit.setText(poiList.get(selectedPoiIndex).name);
                }
                addressEdit.setSelection(addressEdit.getText().toString().length());
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Errors only show a toast, and the flags reset at the end of the else branch stay as they
        // are.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.show(this, "抱歉，未找到结果", 1500);
        } else {
            // While a POI tap is being handled, the list is kept as it is and only the flags at
            // the end are reset.
            if (!poiSelected) {
                if (result.getPoiList() == null) {
                    // A null POI list returns early, so useCurrentLocation and poiSelected also
                    // stay set.
                    return;
                }
                poiList = result.getPoiList();
                // With no nearby POIs, one entry is built from the result itself and named after
                // the district, so the list and the confirm button still have an entry 0.
                if (poiList.size() == 0) {
                    PoiInfo adinfo = new PoiInfo();
                    adinfo.name = result.getAddressDetail().district;
                    adinfo.location = result.getLocation();
                    adinfo.city = result.getAddressDetail().city;
                    adinfo.address = result.getAddress();
                    poiList.add(adinfo);
                    selectedPoiIndex = 0;
                    poiAdapter = new PoiListAdapter(this, poiList);
                    poiListView.setAdapter(poiAdapter);
                    fillAddress(selectedPoiIndex);
                    poiAdapter.setSelectedIndex(selectedPoiIndex);
                    cityNameView.setText(result.getAddressDetail().city);
                } else {
                    // Prepends a current-location row from the stored preferences, with 杭州市 as the
                    // fallback city name. For example, 5 POIs become 6 rows, with that row at
                    // index 0 selected.
                    if (addrSame || useCurrentLocation) {
                        PoiInfo adinfo = new PoiInfo();
                        adinfo.name = "[当前定位]";
                        adinfo.address = preferences.getString("locationAddr", "");
                        adinfo.location = new LatLng(Double.parseDouble(
                                preferences.getString("locationLatitude", "")),
                                Double.parseDouble(preferences.getString("locationLongitude", "")));
                        adinfo.city = preferences.getString("locationCityName", "杭州市");
                        poiList.add(0, adinfo);
                        selectedPoiIndex = 0;
                        poiAdapter = new PoiListAdapter(this, poiList);
                        poiListView.setAdapter(poiAdapter);
                        fillAddress(selectedPoiIndex);
                        poiAdapter.setSelectedIndex(selectedPoiIndex);
                    } else {
                        // An existing adapter is reused: it gets the new data, row 0 is selected
                        // and the list scrolls to the top. The first such result creates the
                        // adapter instead.
                        selectedPoiIndex = 0;
                        if (poiAdapter == null) {
                            poiAdapter = new PoiListAdapter(this, poiList);
                            poiListView.setAdapter(poiAdapter);
                        } else {
                            poiAdapter.setData(poiList);
                            poiAdapter.setSelectedIndex(selectedPoiIndex);
                            poiAdapter.notifyDataSetChanged();
                            poiListView.setSelection(0);
                        }
                        fillAddress(selectedPoiIndex);
                    }
                    // The city label follows entry 0, which is the current-location row whenever
                    // one was prepended.
                    cityNameView.setText(poiList.get(0).city);
                }
            }
            // Both one-shot flags are cleared after each successful result that has a POI list, so
            // a locate or a POI tap affects only the next reverse geocode.
            useCurrentLocation = false;
            poiSelected = false;
        }
    }

    /**
     * Lifecycle
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the MapView; onPause and onDestroy do the same.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The geocoder is destroyed and set to null, so a repeated onDestroy skips it; the MapView
        // is destroyed afterwards.
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        mapView.onDestroy();
    }
}
