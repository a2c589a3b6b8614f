/*
 * Keeps one Marker per item in data, in the same order, so a tapped marker's position in markers
 * equals its item's index in data. After setData, addToMap must be called for the map to show the
 * new items; it first removes the markers it placed before. onMarkerClick runs only if the caller
 * registers this object as the map's marker click listener.
 */
package com.pelvalio.classified.plugin.baidumap;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.ClassifiedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts one farm marker per item (its lat/lng) on a BaiduMap. A tap on a marker makes it the
 * selected one, with the marker icon, and hands its index in the data to onItemClick.
 */
public abstract class MarkerOverlayManager implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Starts empty, so addToMap and zoomToSpan do nothing before setData. setData keeps the
     * caller's list itself, so later edits to that list appear on the next addToMap.
     */
    private List<ClassifiedItem> data = new ArrayList<>();
    /**
     * The marker now drawn with icon_marker; cleared by every addToMap.
     */
    private Marker selectedMarker;

    public MarkerOverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(List<ClassifiedItem> data) {
        this.data = data;
    }

    public List<ClassifiedItem> getData() {
        return data;
    }

    public void addToMap() {
        // Removes the previous overlays before placing new ones, so repeated calls never stack
        // duplicate markers.
        for (Marker old : markers) {
            old.remove();
        }
        markers.clear();
        selectedMarker = null;
        for (int i = 0; i < data.size(); i++) {
            Bundle extra = new Bundle();
            // The item's index also travels with the marker as extraInfo under "index".
            extra.putInt("index", i);
            // lat and lng are strings parsed here; a non-numeric value throws
            // NumberFormatException and stops the loop, leaving the earlier markers on the map.
            LatLng position = new LatLng(Double.parseDouble(data.get(i).getLat()), Double.parseDouble(data.get(i).getLng()));
            markers.add((Marker) baiduMap.addOverlay(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.farm)).extraInfo(extra)));
        }
    }

    /** Centres the map on the middle of the markers' span. */
    public void zoomToSpan() {
        if (data.isEmpty()) {
            return;
        }
        // The bounds start at the opposite extremes, so the first item sets all four. For example,
        // items at (30, 120) and (32, 124) give the centre (31, 122). Only the centre moves; the
        // zoom level is left as it is.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (ClassifiedItem item : data) {
            double lat = Double.parseDouble(item.getLat()), lng = Double.parseDouble(item.getLng());
            minLat = Math.min(minLat, lat);
            maxLat = Math.max(maxLat, lat);
            minLng = Math.min(minLng, lng);
            maxLng = Math.max(maxLng, lng);
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
    }

    public Marker getSelectedMarker() {
        return selectedMarker;
    }

    public void setSelectedMarker(Marker marker) {
        selectedMarker = marker;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // indexOf gives -1 for a marker this manager did not place; such a tap returns false, so
        // it is not reported as handled.
        int index = markers.indexOf(marker);
        if (index < 0) {
            return false;
        }
        // Restores the farm icon on the previous selection, which may also have been set through
        // setSelectedMarker.
        if (selectedMarker != null) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.farm));
        }
        selectedMarker = marker;
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker));
        return onItemClick(index);
    }

    /**
     * index points into getData(); whatever this returns is what onMarkerClick returns.
     */
    public abstract boolean onItemClick(int index);
}
