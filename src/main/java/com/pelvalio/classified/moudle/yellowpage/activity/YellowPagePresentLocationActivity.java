/*
 * Shows companies around the user's stored location on a Baidu map. initViews finds the views and
 * runs setupMap, which centres the map on the "locationLat"/"locationLng" preferences. setupMap
 * then fetches the companies inside the visible bounds, which become markers through showMarkers,
 * plus a separate marker for the user's position. A marker tap fills and shows the info panel
 * through MarkerClickHandler, which stores the selected marker and item in this activity's fields.
 * A tap on empty map hides the panel and restores the marker, and a tap on the panel opens that
 * company's detail screen. The MapView gets its pause, resume and destroy calls from this
 * activity's lifecycle.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.publish.PublishDraft;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.baidumap.PoiMarkerOverlay;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

@SuppressLint("Registered")
public class YellowPagePresentLocationActivity extends BaseActivity implements BaiduMap.OnMapClickListener, View.OnClickListener {

    private MapView mapView;
    private LinearLayout infoLayout;
    private TextView nameText;
    private TextView addressText;
    private TextView distanceText;
    private ImageView logoImage;

    private BaiduMap baiduMap;
    /**
     * Last parsed response; markerItems receives the same entries for the overlay.
     */
    private List<PublishDraft> nearbyList;
    private List<PublishDraft> markerItems;
    private PoiMarkerOverlay overlayManager;

    /**
     * Set by MarkerClickHandler on selection and cleared by onMapClick, which uses it to decide
     * whether a marker icon must be restored.
     */
    private Marker selectedMarker;
    /**
     * Company behind the selected marker; read when the info panel is tapped, and the panel is
     * only visible after a selection.
     */
    private PublishDraft selectedItem;

    @SuppressLint({"WrongConstant", "InflateParams"})
    private void setupMap() {

        infoLayout.setOnClickListener(new SafeClickListener(this));
        baiduMap = mapView.getMap();

        // Removes the map view's child at index 1 before the other map settings are applied.
        mapView.removeViewAt(1);
        mapView.showScaleControl(false);
        // Keeps zoom between 8 and 21; the starting zoom of 12 below lies inside that range.
        baiduMap.setMaxAndMinZoomLevel(21f, 8f);

        // Both preferences must hold numeric strings: a missing value falls back to "" and
        // parseDouble then throws.
        LatLng centerPt = new LatLng(Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLat", ""))), Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLng", ""))));// 设置中心点位置
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(12f)// 地图的缩放级别
                        .target(centerPt).build());
        baiduMap.setMapStatus(mapStatusUpdate);

        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setCompassEnabled(false);// 设置指南针是否显示
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);// 俯视手势
        baiduMap.setOnMapClickListener(this);
        // Must come after setMapStatus, because the request bounds are read from the map status.
        loadNearbyPois();
    }

    private void loadNearbyPois() {

        // Without bounds, no request is sent and no markers appear.
        LatLngBounds bs = baiduMap.getMapStatus().bound;
        if (bs == null) {
            return;
        }

        FormRequest request = httpClient.post();
        request.url(AppConfig.companyNearListUrl);
        PostRequest postRequest = (PostRequest) request;
        postRequest.addParam("loctype", "2");
        postRequest.addParam("lat", prefs.getString("locationLat", ""));
        postRequest.addParam("lng", prefs.getString("locationLng", ""));
        // Sends the visible rectangle as its south-west (min) and north-east (max) corners, along
        // with the user's location and loctype 2.
        postRequest.addParam("min_lat", String.valueOf(bs.southwest.latitude));
        postRequest.addParam("min_lng", String.valueOf(bs.southwest.longitude));
        postRequest.addParam("max_lat", String.valueOf(bs.northeast.latitude));
        postRequest.addParam("max_lng", String.valueOf(bs.northeast.longitude));
        postRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onRequest(String url, boolean taskEnd) {
                        super.onRequest(url, taskEnd);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onData(JSONObject obj) {
                        // The companies are drawn as markers first, then the user's own marker is
                        // added on top.
                        nearbyList = ResponseParser.parseCompanyList(obj, null);
                        showMarkers(nearbyList);

                        // 当前位置标记
                        BitmapDescriptor centerPic = BitmapDescriptorFactory.fromResource(R.drawable.poi_marker_pressed_location);
                        // Anchor (0.5, 0.5) centres the location icon on the user's coordinates.
                        MarkerOptions locationMarker = new MarkerOptions().position(new LatLng(Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLat", ""))), Double.parseDouble(Objects.requireNonNull(prefs.getString("locationLng", ""))))).icon(centerPic).anchor(0.5f, 0.5f);
                        baiduMap.addOverlay(locationMarker);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onInvalidToken() {

                    }

                    @Override
                    public void onError(int statusCode, String responseBody) {
                        super.onError(statusCode, responseBody);
                    }
                });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_yellow_page_present_location);
        findViews();
        setupMap();
    }

    public void findViews() {
        mapView = findViewById(R.id.bm_mv_present_location);
        infoLayout = findViewById(R.id.company_info_layout);
        nameText = findViewById(R.id.yellow_page_name);
        addressText = findViewById(R.id.company_addr_text);
        distanceText = findViewById(R.id.company_distance_text);
        logoImage = findViewById(R.id.company_logo_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_info_layout:
                // selectedItem is set before the panel is shown, so it is filled whenever the
                // panel can be tapped.
                ActivityLauncher.startActivityWithExtra(this, YellowPageDetailsActivity.class, "detail_id", selectedItem.getId());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clears the selection: hides the panel, restores the plain marker background on the
        // overlay's selected view, redraws the marker's icon from that view and tells the overlay
        // that no marker is selected.
        this.infoLayout.setVisibility(View.GONE);
        if (selectedMarker != null) {
            overlayManager.getSelectedView().setBackgroundResource(R.drawable.icon_marker);
            selectedMarker.setIcon(BitmapDescriptorFactory.fromView(overlayManager.getSelectedView()));
            overlayManager.setSelectedMarker((Marker) null);
        }
        selectedMarker = null;
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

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

    private void showMarkers(final List<PublishDraft> items) {
        // The overlay is created once and registered as the marker-click listener; later calls
        // reuse it.
        if (overlayManager == null) {
            overlayManager = new MarkerClickHandler(baiduMap, this);
            baiduMap.setOnMarkerClickListener(overlayManager);
        }

        // On a reload the same list is cleared and the selected index reset to -1, so no old
        // selection points into the new entries.
        if (markerItems == null) {
            markerItems = new ArrayList<>();
        } else {
            markerItems.clear();
            overlayManager.setSelectedIndex(-1);
        }
        markerItems.addAll(items);
        overlayManager.setItems(markerItems, false);
        // The item layout is set before refresh, so the markers are drawn from that layout.
        overlayManager.setItemLayoutId(R.layout.item_yellow_page_map);
        overlayManager.refresh(false);
    }

    /**
     * Inner class, so it can fill this activity's info panel and selection fields.
     */
    class MarkerClickHandler extends PoiMarkerOverlay {

        MarkerClickHandler(BaiduMap baiduMap, Context context) {
            super(baiduMap, context);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public boolean onItemSelected(final int position) {
            // Records the overlay's selected marker so onMapClick can later restore its icon.
            selectedMarker = getSelectedMarker();

            selectedItem = getItems().get(position);
            infoLayout.setVisibility(View.VISIBLE);
            nameText.setText(selectedItem.getName());
            addressText.setText(selectedItem.getLocation().getAddress());
            // An empty logo string shows the default portrait instead of loading an image.
            if (selectedItem.getLogo().equals(""))
                logoImage.setImageResource(R.drawable.portrait2);
            else
                appConfig.loadImage(selectedItem.getLogo(), logoImage);

            // Distances above 3000 are shown in whole km, truncated: 4500 gives "4km", while 2500
            // is shown as "2500m".
            if (selectedItem.getLocation().getDistance() > 3000)
                distanceText.setText("距离" + (int) (selectedItem.getLocation().getDistance() / 1000) + "km");
            else
                distanceText.setText("距离" + (int) (selectedItem.getLocation().getDistance()) + "m");
            return true;
        }
    }
}
