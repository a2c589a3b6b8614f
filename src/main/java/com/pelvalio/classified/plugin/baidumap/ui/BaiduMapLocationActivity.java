/*
 * Lets the user pick an address on a Baidu map for a Location passed in under "map_data", and
 * returns it under "location_data" with RESULT_OK. Each time a map move finishes, the map center
 * is reverse-geocoded, and the result refills the address box and a list of nearby POIs. Search
 * (request 1), the city chooser (request 2), list taps and the locate button each replace the
 * location or move the map. A changeState flag on the current Location coordinates these paths:
 * 101 skips the geocode after a list-tap move, 11 lets the geocode refresh only the POI list, 111
 * makes the geocoded place replace the location, and 10 is the resting state.
 */
package com.pelvalio.classified.plugin.baidumap.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.plugin.baidumap.sortcity.CitySortActivity;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapLocationActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener, AdapterView.OnItemClickListener {
    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    private ImageView locateButton, searchButton, pinImage;
    private ListView poiListView;
    private LinearLayout backLayout, progressLayout;
    private TextView confirmView;
    private TextView cityText;
    private RelativeLayout cityLayout;
    private EditText addressEdit;

    /**
     * Current selection: replaced by search, restore or list tap, updated by geocoded map moves,
     * and returned on confirm.
     */
    private Location location;
    private LocationAdapter adapter;
    private List<Location> locations;
    /**
     * Province table from app data, used to turn adcodes and city ids into Location objects with
     * city and province filled in.
     */
    private List<Province> provinces9;
    private GeoCoder geoCoder;
    private Animation pinAnimation;


    /**
     * Requires findViews to have set a location with a city. Centers the map at zoom 15 and adds a
     * marker at the prefs "locationLat"/"locationLng" coordinates; both must parse as doubles,
     * because parseDouble throws on the empty default. It then wires the listeners and sends the
     * first reverse geocode, with progress shown until onGetReverseGeoCodeResult hides it.
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        mapView.removeViewAt(1);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        LatLng latLng = new LatLng(location.getLat(), location.getLng());
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(15f).build();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.location_icon_map);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(new LatLng(Double.parseDouble(prefs.getString("locationLat", "")), Double.parseDouble(prefs.getString("locationLng", ""))))
                .icon(bitmapDescriptor)
                .anchor(0.5f, 0.5f);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);

        MapStatusUpdate reg = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(reg);
        baiduMap.setOnMapStatusChangeListener(this);
        poiListView.setOnItemClickListener(new SafeItemClickListener(this));
        locateButton.setOnClickListener(new SafeClickListener(this));
        confirmView.setOnClickListener(new SafeClickListener(this));
        backLayout.setOnClickListener(new SafeClickListener(this));
        searchButton.setOnClickListener(new SafeClickListener(this));
        cityLayout.setOnClickListener(new SafeClickListener(this));
        updateAddressViews();

        progressLayout.setVisibility(View.VISIBLE);
        pinImage.setAnimation(pinAnimation);
        geoCoder.setOnGetGeoCodeResultListener(this);
        reverseGeocode(new LatLng(location.getLat(), location.getLng()));
    }


    /**
     * The first call creates and attaches the adapter. Later calls swap in the refreshed list,
     * scroll back to the top and clear the highlight to -1, since the old index no longer points
     * at the same entry.
     */
    private void updateAdapter() {
        if (this.adapter == null) {
            this.adapter = new LocationAdapter(this, locations);
            poiListView.setAdapter(adapter);
        } else {
            adapter.setItems(locations);
            adapter.notifyDataSetChanged();
            poiListView.setSelection(0);
            adapter.setSelectedPosition(-1);
        }
    }


    /**
     * A non-empty name wins over the address, so a picked POI shows its name and a geocoded map
     * move, whose name is set to "", shows the street address.
     */
    private void updateAddressViews() {
        if (location.getCity()!=null){
            cityText.setText(location.getCity().getCityName());
        }

        if (location.getName() != null && !"".equals(location.getName())) {
            addressEdit.setText(location.getName());
        } else {
            addressEdit.setText(location.getAddress());
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_baidumap_location);
        findViews();
        // 位置数据无效时页面已关闭，不再初始化地图
        if (location == null || location.getCity() == null) {
            return;
        }
        initMap();
    }

    public void findViews() {
        mapView = (MapView) findViewById(R.id.mapview);
        poiListView = (ListView) findViewById(R.id.listview);
        locateButton = (ImageView) findViewById(R.id.locate_btn);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        backLayout = (LinearLayout) findViewById(R.id.iv_back);
        searchButton = (ImageView) findViewById(R.id.btn_search);
        cityLayout = (RelativeLayout) findViewById(R.id.location_city_layout);
        cityText = (TextView) findViewById(R.id.tv_city);
        addressEdit = (EditText) findViewById(R.id.et_address);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        pinImage = (ImageView)findViewById(R.id.iv_pin);
        geoCoder = GeoCoder.newInstance();
        pinAnimation = ToastUtil.createLoadingAnimation(this);
        provinces9 = appData.getProvinces();
        locations = new ArrayList<>();
        // A missing extra or a location without a city finishes the activity; initViews checks the
        // same condition so that initMap, which dereferences location, is skipped.
        location = (Location) getIntent().getSerializableExtra("map_data");
        if (location==null||location.getCity()==null){
            ToastUtil.showToast(this,"位置信息错误", 1500L);
            finish();
        }else{
            // 10 is the resting state: the next finished map move sends a geocode and is then
            // flagged 111, so its result is adopted.
            location.setChangeState(10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no returned intent, the current selection and list are kept unchanged.
        if (data == null) {
            return;
        }
        // The box and list are cleared and progress is shown up front; the geocode sent when the
        // following map move finishes refills them.
        addressEdit.setText("");
        progressLayout.setVisibility(View.VISIBLE);
        locations.clear();
        LatLng latLng;
        switch (requestCode) {
            // Search result: state 11 keeps the suggestion's name and address through the coming
            // geocode, which then only refreshes the POIs.
            case 1:
                location = (Location) data.getSerializableExtra("locationSuggestion");
                location.setChangeState(11);
                updateAddressViews();
                latLng = new LatLng(location.getLat(), location.getLng());
                animateToLocation(latLng);
                break;
            case 2:
                // resultCode 1 from the city chooser restores the saved device location, flagged
                // 11 as for a search.
                if (resultCode == 1) {
                    location = locationHelper.restoreSavedLocation(provinces9);
                    location.setChangeState(11);
                    latLng = new LatLng(location.getLat(), location.getLng());
                    cityText.setText(location.getCity().getCityName());
                }else{
                    // Only the chosen city's id is used, to look up coordinates to move to. The
                    // current location is flagged 111 so that the geocode at the new center
                    // replaces its city, coordinates and address.
                    Location location1 = (Location) data.getSerializableExtra("choose_city");
                    location.setChangeState(111);
                    latLng = locationHelper.findLatLng(provinces9, location1.getCity().getCityId(),2);
                }
                animateToLocation(latLng);
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locate_btn:
                // Fine-location permission and LocationHelper's own check must both pass before
                // the saved location is restored and the map moves to it. State 11 keeps that
                // location's name and address through the follow-up geocode.
                requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, result -> {
                    LocationHelper.checkLocationPermission(BaiduMapLocationActivity.this,dialogBuilder, result1 -> {
                        location = locationHelper.restoreSavedLocation(provinces9);
                        location.setChangeState(11);
                        LatLng latLng = new LatLng(location.getLat(), location.getLng());
                        animateToLocation(latLng);
                        updateAddressViews();
                    });
                    });
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                if (!NetworkUtils.isNetworkAvailable( this)){
                    ToastUtil.showToast(this,"请检查您的网络", 1500L);
                    break;
                }
                // With an empty city text, nothing is launched; otherwise the search screen gets
                // the current location under request code 1.
                if (cityText.getText().toString().isEmpty()){
                    return;
                }
                ActivityLauncher.startForResult(BaiduMapLocationActivity.this, SearchLocationActivity.class,"location_data", location, 1);
                break;
            case R.id.location_city_layout:
                if (!NetworkUtils.isNetworkAvailable( this))
                    break;
                ActivityLauncher.startForResult(BaiduMapLocationActivity.this, CitySortActivity.class, 2);
                break;
            case R.id.tv_confirm:
                // The typed text is written to both address and name, so a manual edit overrides
                // whatever was geocoded or picked; the result travels on the launching intent.
                if (addressEdit.getText().toString().trim().length() == 0 || location == null) {
                    ToastUtil.showToast(this, "请选择或输入地址", 1500L);
                } else {
                    location.setAddress(addressEdit.getText().toString());
                    location.setName(addressEdit.getText().toString());
                    getIntent().putExtra("location_data", location);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The geocoder is released and nulled before the map view; any exception from either is
        // swallowed.
        try {
            if (geoCoder != null) {
                geoCoder.destroy();
                geoCoder = null;
            }
            mapView.onDestroy();
        } catch (Exception ignored) {

        }
    }


    //反地址编码
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null &&
                result.error == SearchResult.ERRORNO.NO_ERROR){
            String cityId;
            // Adcodes below 100000 map to city id "0"; otherwise the first six digits are kept,
            // e.g. 110105 gives "110105".
            if (result.getAdcode() <100000){
                cityId = "0";
            }else{
                cityId = String.valueOf(result.getAdcode()).substring(0,6);
            }
            // Only a map move (111) takes the geocoded place. When findLocationByAdcode finds no city, the
            // location is blanked with city id "0".
            if (location.getChangeState() == 111) {
                Location location1 = locationHelper.findLocationByAdcode(provinces9, cityId, true);
                if(location1 != null){
                    location.setCity(location1.getCity());
                    location.setProvince(location1.getProvince());
                    location.setLat(result.getLocation().latitude);
                    location.setLng(result.getLocation().longitude);
                    location.setAddress(result.getAddress());
                    location.setName("");
                }else{
                    City city = new City();
                    city.setCityId("0");
                    city.setCityName("");
                    Province province = new Province();
                    province.setProvinceId("0");
                    province.setProvinceName("");
                    location.setCity(city);
                    location.setProvince(province);
                    location.setAddress("");
                    location.setName("");
                }
            }else if (location.getChangeState() == 11){
                location.setChangeState(10);
            }
            // POIs are listed only when both the location's city id and the geocoded cityId differ
            // from "0", so a blanked location gives an empty list. Each POI with coordinates
            // becomes a Location looked up from that same cityId and given the POI's coordinates,
            // address and name; a null lookup drops it.
            List<PoiInfo> poiInfos = result.getPoiList();
            if (locations != null) {
                locations.clear();
            } else {
                locations = new ArrayList<>();
            }
            if (poiInfos != null && !location.getCity().getCityId().equals("0")) {
                for (int i = 0; i < poiInfos.size(); i++) {
                    //获取位置
                    if (poiInfos.get(i).getLocation() != null && !cityId.equals("0")) {
                        Location location2 = locationHelper.findLocationByAdcode(provinces9, cityId, true);
                        //验证定位是否在可用地区
                        if(location2 != null){
                            location2.setLat(poiInfos.get(i).getLocation().latitude);
                            location2.setLng(poiInfos.get(i).getLocation().longitude);
                            location2.setAddress(poiInfos.get(i).getAddress());
                            location2.setName(poiInfos.get(i).getName());
                            locations.add(location2);
                        }
                    }
                }
            }
            // Both the success and the failure branch hide the progress overlay and stop the pin
            // animation that was started before the request.
            updateAddressViews();
            updateAdapter();
            progressLayout.setVisibility(View.GONE);
            pinAnimation.cancel();
        }else{
            ToastUtil.showToast(this, "抱歉，未找到结果", 1500L);
            // Failure also resets 11 to 10, so the next drag's geocode is adopted.
            if (location.getChangeState() == 11) {
                location.setChangeState(10);
            }
            progressLayout.setVisibility(View.GONE);
            pinAnimation.cancel();
        }
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped POI becomes the current location, flagged 101. The resulting map move then
        // skips the reverse geocode, and the list and highlight stay as they are.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        location = locations.get(position);
        location.setChangeState(101);
        LatLng latLng = new LatLng(location.getLat(), location.getLng());
        animateToLocation(latLng);
        updateAddressViews();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }


    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The geocode is sent before the state changes, and its result arrives later. A move from
        // state 10 or 111 is therefore read as 111 and adopted, a move from 11 keeps 11, and a
        // move from 101 sends no request but sets 111 for the next drag.
        if (location != null) {
            LatLng latLng = mapStatus.target;
            if (location.getChangeState() != 101) {
                progressLayout.setVisibility(View.VISIBLE);
                pinImage.setAnimation(pinAnimation);
                reverseGeocode(latLng);
            }
            if (location.getChangeState() != 11) {
                location.setChangeState(111);
            }
        }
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
     * Moves only the center and keeps the current zoom; when the animation finishes,
     * onMapStatusChangeFinish handles the new center.
     */
    private void animateToLocation(LatLng latLng) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * Asks for up to 15 POIs within radius 1000 of latLng; the answer comes back asynchronously in
     * onGetReverseGeoCodeResult.
     */
    private void reverseGeocode(LatLng latLng) {
        geoCoder.reverseGeoCode((new ReverseGeoCodeOption())
                .pageSize(15)
                .newVersion(1)
                .radius(1000)
                .location(latLng));
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

}
