/*
 * Shows one clock-in record on a Baidu map, taken as the serialized PublishDraft in the yellowPage
 * intent extra. The title shows the record's creation time. The map centres at zoom 15 on the
 * start location, which gets a balloon marker labelled with the record's name, and a
 * current-position icon marks the end location. findViews must run before showPageOnMap because it
 * sets mapView and baiduMap; without the extra, the map keeps its default view.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelvalio.classified.R;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.publish.PublishDraft;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.widget.common.MainTitleBar;

/**
 * 打卡位置展示
 */
public class YellowPageClockInShowActivity extends BaseActivity {

    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    private MainTitleBar titleBar;

    private void showPageOnMap(){
        // Everything below depends on the extra; when it is absent, nothing on the map or title is
        // changed.
        PublishDraft yellowPage = (PublishDraft) getIntent().getSerializableExtra("yellowPage");
        if(yellowPage != null) {
            Location startLoc = yellowPage.getStartLocation();
            // The creation time is formatted with year, month, day and seconds for the title bar.
            titleBar.setTitleText(TimeUtils.format(yellowPage.getCreateTime(), "yyyy年MM月dd日 HH:mm:ss"));
            LatLng latLng = new LatLng(startLoc.getLat(), startLoc.getLng());
            mapView.removeViewAt(1);
            mapView.showScaleControl(false);
            mapView.showZoomControls(false);

            MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(15).build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.setMapStatus(mapStatusUpdate);

            // The balloon layout is inflated with a location background and the record's name,
            // then drawn into a bitmap, because a marker icon is built from a BitmapDescriptor,
            // not a live view.
            View materialInfoBall = LayoutInflater.from(YellowPageClockInShowActivity.this).inflate(R.layout.map_marker_ball_item, null);
            materialInfoBall.setBackgroundResource(R.drawable.map_marker_loc_bg);
            TextView ballText = materialInfoBall.findViewById(R.id.balloon_info_text);
            ballText.setText(yellowPage.getName());
            BitmapDescriptor areaDescriptor = BitmapDescriptorFactory.fromBitmap(ToastUtil.getBitmapFromView(materialInfoBall));
            OverlayOptions areaOption = new MarkerOptions().position(latLng).icon(areaDescriptor);
            baiduMap.addOverlay(areaOption);

            // The second marker uses the end location and is centred on its point by the 0.5, 0.5
            // anchor, unlike the balloon, which keeps the default anchor.
            BitmapDescriptor currentDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.location_current_mark);
            OverlayOptions currentOption = new MarkerOptions()
                    .position(new LatLng(yellowPage.getEndLocation().getLat(),yellowPage.getEndLocation().getLng()))
                    .icon(currentDescriptor)
                    .anchor(0.5F, 0.5F);
            baiduMap.addOverlay(currentOption);
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_yellowpage_clockin_show);
        findViews();
        showPageOnMap();
    }

    public void findViews() {
        mapView = findViewById(R.id.map_view_yewuzhinan);
        titleBar = findViewById(R.id.main_title);
        baiduMap = mapView.getMap();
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
