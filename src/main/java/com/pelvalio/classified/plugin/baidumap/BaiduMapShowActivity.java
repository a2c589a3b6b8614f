/*
 * Shows one published item on a Baidu map and offers navigation to it in an installed map app. The
 * item arrives as a PublishBean under "map_data". initData centers the map on its coordinates at
 * zoom 15 and draws a marker rendered from a layout holding the item's title and address. Tapping
 * the marker checks which of two map packages are installed. It then shows a chooser, asks for
 * confirmation before opening a route URI, or shows a toast when neither package is present.
 * Lifecycle calls are forwarded to the MapView.
 */
package com.pelvalio.classified.plugin.baidumap;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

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
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

public class BaiduMapShowActivity extends BaseActivity {

    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    private double latitude;
    private double longitude;
    private String userLatLng;
    private PublishBean publishBean;

    @Override
    public void initView() {
        activityName = "BaiduMapShowActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_baidumap_show);
        initViews();
        initData();
    }

    public void initViews() {
        mapView = (MapView) findView(R.id.mMapView);
        baiduMap = mapView.getMap();
    }

    private void initData() {
        // Start coordinates as "lat,lng" from stored preferences, for example "30.25,120.16"; this
        // string becomes the origin of the Baidu direction URI.
        userLatLng = preferences.getString("locationLatitude", "")
                + "," + preferences.getString("locationLongitude", "");
        // The caller must pass a PublishBean under "map_data"; its lat and lng are both the map
        // center and the navigation destination.
        publishBean = (PublishBean) getIntent().getSerializableExtra("map_data");
        latitude = publishBean.getLat();
        longitude = publishBean.getLng();
        LatLng position = new LatLng(latitude, longitude);
        //隐藏地图上地图比例尺和缩放栏
        View child = mapView.getChildAt(1);
        if (child != null
                && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        // 创建MapStatusUpdate对象，设置缩放中心点和缩放比例
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(position).zoom(15.0f);
        MapStatus mapStatus = builder.build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        //对地图的中心点进行更新
        baiduMap.setMapStatus(mapStatusUpdate);
        // The marker icon is a bitmap made from an inflated layout showing the item's title and
        // address, so that text is drawn on the map itself.
        View markerView = LayoutInflater.from(this).inflate(R.layout.item_baidumap_marker, null);
        ((TextView) markerView.findViewById(R.id.baidumapTitle)).setText(publishBean.getTitle());
        ((TextView) markerView.findViewById(R.id.baidumapAddr)).
                setText(publishBean.getAddress());
        BitmapDescriptor currentMarker = BitmapDescriptorFactory
                .fromBitmap(ToastUtil.toBitmap(markerView));
        MarkerOptions overlay = new MarkerOptions().position(position).icon(currentMarker);
        baiduMap.addOverlay(overlay);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // When both packages are installed, dialogManager's chooser receives the start
                // coordinates from preferences, the item's coordinates and its address.
                if (BaiduLocator.isInstalled("com.baidu.BaiduMap") &&
                        BaiduLocator.isInstalled("com.autonavi.minimap")) {
                    dialogManager.showMapChooser(BaiduMapShowActivity.this,
                            preferences.getString("locationLatitude", ""),
                            preferences.getString("locationLongitude", ""),
                            String.valueOf(latitude), String.valueOf(longitude),
                            publishBean.getAddress());
                } else if (BaiduLocator.isInstalled("com.baidu.BaiduMap")) {
                    messageDialog = new ConfirmDialog(BaiduMapShowActivity.this, true,
                            "确定开始导航吗？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The direction URI pairs the origin, "latlng:" plus the stored
                            // coordinates and "|name:" plus the stored address, with a destination
                            // such as "latlng:30.27,120.15|name:" followed by the item's address.
                            BaiduLocator.openMapUri(BaiduMapShowActivity.this,
                                    "baidumap://map/direction?origin=" +
                                            "latlng:" + userLatLng +
                                            "|name:" + preferences.getString("locationAddr", "") +
                                            "&destination=" +
                                            "latlng:" + latitude + "," + longitude +
                                            "|name:" + publishBean.getAddress());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    messageDialog.show();
                } else if (BaiduLocator.isInstalled("com.autonavi.minimap")) {
                    messageDialog = new ConfirmDialog(BaiduMapShowActivity.this,
                            true, "确定开始导航吗？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The route URI takes the start point from the stored preferences and
                            // the item's coordinates as the destination.
                            BaiduLocator.openMapUri(BaiduMapShowActivity.this, "androidamap://route" +
                                    "?sourceApplication=softname" +
                                    "&slat=" + preferences.getString("locationLatitude", "") +
                                    "&slon=" + preferences.getString("locationLongitude", "") +
                                    "&sname=我的位置" +
                                    "&dlat=" + latitude +
                                    "&dlon=" + longitude +
                                    "&dev=0" +
                                    "&m=0" +
                                    "&t=1");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    messageDialog.show();
                } else {
                    ToastUtil.show(BaiduMapShowActivity.this,
                            "您未安装任何地图无法导航", 1000);
                }
                // Returning true marks the marker click as handled.
                return true;
            }
        });
    }

    /**
     * Lifecycle
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards the activity lifecycle to the MapView; onResume and onPause do the same.
        mapView.onDestroy();
    }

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
}
