/*
 * Displays one Location received under "map_data" on a Baidu map, centered at zoom 15. Its marker
 * icon is a rendered view showing the location's info and address, and tapping it hands the
 * coordinates and address to MapHelper.navigateTo. findViews must run before initMap because it
 * obtains baiduMap. The map view follows the activity through pause, resume and destroy.
 */
package com.pelvalio.classified.plugin.baidumap.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelvalio.classified.R;
import com.pelvalio.classified.baidumap.MapHelper;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.widget.common.MainTitleBar;

public class BaiduMapShowActivity extends BaseActivity {

    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    private MainTitleBar titleBar;
    private Location location;

    private void initMap() {
        titleBar.setTitleText("地图导航");
        // Requires the launching intent to carry a Location under "map_data".
        location = (Location) getIntent().getSerializableExtra("map_data");
       //确定地图中心点坐标
        LatLng latLng = new LatLng(location.getLat(), location.getLng());
        mapView.removeViewAt(1);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(15f).build();
        MapStatusUpdate reg = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(reg);
        // The info layout is inflated without a parent and turned into a bitmap, so the marker
        // shows a fixed picture of the two texts.
        View windowView = LayoutInflater.from(this).inflate(R.layout.view_baidumap_info, null);
        ((TextView)windowView.findViewById(R.id.name_tv)).setText(location.getInfo());
        ((TextView)windowView.findViewById(R.id.address_tv)).setText(location.getAddress());
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ToastUtil.viewToBitmap(windowView));
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);

        // Any marker tap opens navigation to the shown location; returning true marks the tap as
        // handled.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                MapHelper.navigateTo(BaiduMapShowActivity.this, dialogBuilder,alertBuilder,location.getLat(),location.getLng(), location.getAddress());
                return true;
            }
        });

    }
    @Override
    public void initViews() {
        setContentView(R.layout.activity_baidumap_show);
        findViews();
        initMap();
    }

    public void findViews() {
        mapView = (MapView) findViewById(R.id.show_mapview);
        titleBar = (MainTitleBar) findViewById(R.id.mainTitleBar);
        baiduMap = mapView.getMap();
    }


    /**
     * Each lifecycle method forwards to the map view so the map pauses, resumes and is released
     * together with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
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


}
