/*
 * Lets the user clock in at a nearby page chosen on a Baidu map or in a list. initViews calls
 * findViews first, which creates the map and its marker overlay, then initMap, which centres the
 * map on the saved coordinates, then loadNearbyPages, which fetches pages around those coordinates
 * and fills both the list and the markers. The list rows, the markers and the clock-in target
 * share one selection: selectedPage, plus the featured flag on each PublishDraft. A tap on a row
 * or on a marker updates all three. The clock-in button posts the selected page's id with the
 * saved area and coordinates, then closes the screen on success.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter4.NearbyPeopleAdapter;
import com.pelvalio.classified.publish.PublishDraft;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.baidumap.PoiMarkerOverlay;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黄页打卡
 */
public class YellowPageClockInActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MainTitleBar titleBar;
    private ListView listView;
    private Button clockInButton;
    private ImageView locateButton;

    private MapView mapView;
    private BaiduMap baiduMap;

    private LoadingLayout loadingLayout;
    /**
     * pageList is replaced by a freshly parsed list on every successful load; markerPageList is a
     * separate list that is created once, then cleared and refilled, and is what the overlay
     * holds.
     */
    private List<PublishDraft> pageList;
    private List<PublishDraft> markerPageList;

    private NearbyPeopleAdapter adapter;

    private Toast toast;

    private PoiMarkerOverlay overlay;
    /**
     * The page that clock-in will post; null means nothing is selected, and onClick then refuses
     * to send.
     */
    private PublishDraft selectedPage;


    /**
     * Needs findViews to have run, since it uses mapView, baiduMap and the buttons. It hides the
     * scale and zoom controls, places a current-position marker on the saved coordinates and sets
     * the camera there at zoom 14.
     */
    private void initMap() {
        mapView.removeViewAt(1);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

        // Coordinates come from the preference strings locationLat and locationLng and are parsed
        // to doubles; the same pair is read again for the marker, so camera and marker sit on one
        // point.
        LatLng latLng = new LatLng(Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLat", ""))), Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLng", ""))));
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(14).build();

        BitmapDescriptor currentDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.location_current_mark);
        OverlayOptions currentOption = new MarkerOptions()
                .position(new LatLng(Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLat", ""))), Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLng", "")))))
                .icon(currentDescriptor)
                .anchor(0.5F, 0.5F);
        baiduMap.addOverlay(currentOption);

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
        // Both clicks are routed back through SafeClickListener to this activity's onClick, which
        // tells the two views apart by id.
        clockInButton.setOnClickListener(new SafeClickListener(this));
        locateButton.setOnClickListener(new SafeClickListener(this));
        // The loading layout's refresh or retry action runs the whole nearby load again.
        loadingLayout.setOnRefreshListener(this::loadNearbyPages);

        listView.setOnItemClickListener(new SafeItemClickListener(this));
        titleBar.setOnTitleTvRightOnClickListener(() -> ActivityLauncher.startActivity(YellowPageClockInActivity.this, YellowPageClockInRecordActivity.class));
    }


    /**
     * The request is sent only from inside the permission-check callback, and the result passed to
     * it is not read. It sends loctype 1, the saved lat and lng, and distance 5000, all as
     * strings.
     */
    private void loadNearbyPages() {
        LocationHelper.checkLocationPermission(this, dialogBuilder, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                httpClient.request()
                        .url(AppConfig.companyNearListUrl)
                        .addParam("loctype", "1")
                        .addParam("lat", prefs.getString("locationLat", ""))
                        .addParam("lng", prefs.getString("locationLng", ""))
                        .addParam("distance", "5000")
                        .execute(new BaseResponseHandler(YellowPageClockInActivity.this) {
                            @Override
                            public void onRequest(String url, boolean fromCache) {
                                super.onRequest(url, fromCache);
                                // The spinner shown here is removed in onComplete.
                                loadingLayout.showLoading();
                            }

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onData(JSONObject json) {
                                loadingLayout.hideNullLayout();
                                JSONArray jsonArray = null;
                                try {
                                    // If the rows array can't be read, jsonArray stays null and
                                    // the whole update below is skipped, so the list, markers and
                                    // selection from the previous load stay as they were.
                                    jsonArray = ResponseParser.getRowsArray(json);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonArray != null) {
                                    // The list is parsed from the whole response, not from
                                    // jsonArray, so the empty view appears only when both are
                                    // empty; rows empty but two parsed pages still shows the list.
                                    pageList = ResponseParser.parseCompanyList(json, null);
                                    if (jsonArray.length() == 0) {
                                        if (pageList.size() == 0) {
                                            loadingLayout.showNullView();
                                            loadingLayout.setLoadNullText("附近暂无可打卡猪场");
                                            loadingLayout.setLoadNullImage(R.drawable.ic_icn_nn);
                                        } else {
                                            listView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        loadingLayout.hideNullLayout();
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                    // The first page is preselected and highlighted, so clock-in
                                    // has a target without a tap. With no pages, the selection,
                                    // rows and markers are cleared.
                                    if (pageList.size() > 0) {
                                        selectedPage = pageList.get(0);
                                        pageList.get(0).setFeatured(true);
                                        // refreshAdapter must run before showPages: once markers
                                        // exist they can be tapped, and the marker handler calls
                                        // adapter.notifyDataSetChanged.
                                        refreshAdapter();
                                        // Passing false leaves the camera where initMap put it
                                        // instead of fitting it to the markers.
                                        showPages(pageList, false);
                                    } else {
                                        selectedPage = null;
                                        refreshAdapter();
                                        showPages(pageList, false);
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                loadingLayout.hideLoading();
                            }

                            @Override
                            public void onError(int status, String message) {
                                super.onError(status, message);
                                loadingLayout.showError();
                            }

                            @Override
                            public void onInvalidToken() {
                                // On an expired token the login screen opens and this screen
                                // closes.
                                ActivityLauncher.startActivity(YellowPageClockInActivity.this, UserActivity.class);
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_yellowpage_clockin);
        findViews();
        initMap();
        loadNearbyPages();
    }

    /**
     * Builds a new adapter over the current pageList each time, because loads replace pageList
     * with a new list instance rather than filling the old one.
     */
    public void refreshAdapter() {
        adapter = new NearbyPeopleAdapter(this, pageList, "near");
        listView.setAdapter(adapter);
    }

    /**
     * Besides finding views, builds the centred custom toast shown after a successful clock-in. It
     * also registers the overlay as the map's marker-click listener, so marker taps reach
     * ClockInOverlay.onItemSelected.
     */
    public void findViews() {
        titleBar = findViewById(R.id.top_bar_title);
        listView = findViewById(R.id.lv_nearby_list);
        clockInButton = findViewById(R.id.btn_sure_clockin);
        loadingLayout = findViewById(R.id.loading);
        locateButton = findViewById(R.id.iv_yewuzhinan_map_locate);
        mapView = findViewById(R.id.map_view_yewuzhinan);

        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.location_marker_toast, null);
        ImageView selectImage = view.findViewById(R.id.iv_icn_bd_cursor);
        selectImage.setImageResource(R.drawable.ic_icn_woyaozhimai);
        toast = new Toast(YellowPageClockInActivity.this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        baiduMap = mapView.getMap();
        overlay = new ClockInOverlay(baiduMap, this);
        baiduMap.setOnMarkerClickListener(overlay);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure_clockin:
                // Network and selection are checked before any JSON is built; each failure shows a
                // short toast and sends nothing.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtil.show(this, "无网络", 1500);
                    return;
                }
                if (selectedPage == null) {
                    ToastUtil.show(this, "请选择打卡猪场", 1500);
                    return;
                }

                // Body shape: comp_id, plus areas holding province, city, addr and a location
                // object with lat and lng. With org.json, putting a null value removes the key, so
                // a missing province or city is left out instead of sent as null.
                JSONObject param = new JSONObject();
                try {
                    param.put("comp_id", selectedPage.getId());
                    JSONObject areaJSON = new JSONObject();
                    areaJSON.put("province", prefs.getString("locationProvince", null));
                    areaJSON.put("city", prefs.getString("locationCity", null));
                    areaJSON.put("addr", prefs.getString("locationAddress", ""));
                    JSONObject locationJSON = new JSONObject();
                    locationJSON.put("lat", prefs.getString("locationLat", ""));
                    locationJSON.put("lng", prefs.getString("locationLng", ""));
                    areaJSON.put("location", locationJSON);
                    param.put("areas", areaJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                httpClient.jsonRequest()
                        .url(AppConfig.orgEmployeeCheckinUrl)
                        .jsonBody(param)
                        .execute(new BaseResponseHandler(this) {
                            @Override
                            public void onData(JSONObject json) {
                                // Success closes the screen right after the toast is shown.
                                toast.show();
                                finish();
                            }

                            @Override
                            public void onInvalidToken() {
                                // Unlike the nearby load, an invalid token here opens the login
                                // screen without finishing this one.
                                ActivityLauncher.startActivity(YellowPageClockInActivity.this, UserActivity.class);
                            }
                        });
                break;

            case R.id.iv_yewuzhinan_map_locate:
                // After the permission check, the map pans to the location from
                // restoreSavedLocation; the current-position marker placed in initMap is not
                // moved.
                LocationHelper.checkLocationPermissionAndReportError(this, dialogBuilder, locationResult -> {
                    Location currentLocation = locationHelper.restoreSavedLocation(provinces);
                    moveMapTo(new LatLng(currentLocation.getLat(), currentLocation.getLng()));
                });
                break;
        }
    }


    /**
     * Each MapView lifecycle call is forwarded from the matching activity callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected does nothing; selection is compared by id, not
        // by object.
        if (selectedPage == null || !selectedPage.getId().equals(pageList.get(position).getId())) {
            for (int i = 0; i < pageList.size(); i++) {
                pageList.get(i).setFeatured(false);
            }
            selectedPage = pageList.get(position);
            selectedPage.setFeatured(true);
            // The camera follows the page's start location.
            moveMapTo(new LatLng(selectedPage.getStartLocation().getLat(), selectedPage.getStartLocation().getLng()));
            adapter.notifyDataSetChanged();

            // The list position is used as the marker index as well: showPages copies pageList
            // into markerPageList in the same order, so both index the same page.
            overlay.selectMarkerAt(overlay.findMarker(selectedPage.getId()), position);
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
     * Copies the pages into the reused markerPageList and hands it to the overlay. The item layout
     * is set before refresh so the markers are drawn with it; fitBound is passed on to refresh.
     */
    private void showPages(List<PublishDraft> photos, boolean fitBound) {
        if (markerPageList == null) {
            markerPageList = new ArrayList<>();
        } else {
            markerPageList.clear();
        }
        markerPageList.addAll(photos);
        overlay.setItems(markerPageList, false);
        overlay.setItemLayoutId(R.layout.map_marker_ball_item);
        overlay.refresh(fitBound);

    }


    /**
     * newLatLng changes only the map centre, so the zoom the user chose is kept while the camera
     * animates.
     */
    private void moveMapTo(LatLng latLng) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * An inner class, so marker taps can write the activity's selectedPage and reach its adapter
     * and camera.
     */
    class ClockInOverlay extends PoiMarkerOverlay {
        ClockInOverlay(BaiduMap baiduMap, Context context) {
            super(baiduMap, context);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public boolean onItemSelected(int index) {
            // index points into the overlay's items, which are markerPageList, kept in the same
            // order as pageList.
            selectedPage = getItems().get(index);

            for (int i = 0; i < pageList.size(); i++) {
                // Each row is highlighted only when its id equals the selected id, which clears
                // the previous highlight in the same pass.
                pageList.get(i).setFeatured(selectedPage.getId().equals(pageList.get(i).getId()));
            }
            adapter.notifyDataSetChanged();
            moveMapTo(new LatLng(selectedPage.getStartLocation().getLat(), selectedPage.getStartLocation().getLng()));
            // Returning true reports the marker tap as handled.
            return true;
        }

    }

}
