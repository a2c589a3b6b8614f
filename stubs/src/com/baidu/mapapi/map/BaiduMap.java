// Stand-in for the Baidu Map SDK's BaiduMap (not served by any registry): keeps the overlays, markers and map
// status of one MapView, tells the listeners about status changes, marker taps and map taps.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        default void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Reason given to onMapStatusChangeStart(MapStatus, int) for a gesture and for a call of the app. */
    public static final int REASON_GESTURE = 1, REASON_DEVELOPER = 3;

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    LatLng target = new LatLng(39.915, 116.404);
    float zoom = 12, minZoom = 4, maxZoom = 21;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        redraw();
    }

    void bringToTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
            redraw();
        }
    }

    public void clear() {
        overlays.clear();
        redraw();
    }

    void redraw() {
        view.invalidateMap();
    }

    public MapStatus getMapStatus() {
        // Degrees per pixel at this zoom (256-pixel tiles over 360 degrees).
        double perPixel = 360.0 / (256 * Math.pow(2, zoom));
        // The bound treats degrees as flat, without the SDK's Mercator stretch, and a zero-sized
        // view as 1 pixel; at zoom 12 a pixel is 360/1048576 ≈ 0.000343 degrees, so a
        // 1080-pixel-wide view spans about 0.37 degrees of longitude.
        double halfW = Math.max(1, view.getWidth()) / 2.0 * perPixel, halfH = Math.max(1, view.getHeight()) / 2.0 * perPixel;
        LatLngBounds bound = new LatLngBounds(new LatLng(target.latitude + halfH, target.longitude + halfW),
                new LatLng(target.latitude - halfH, target.longitude - halfW));
        return new MapStatus(target, zoom, bound);
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update, REASON_DEVELOPER);
    }

    /**
     * Applies the change at once, exactly like setMapStatus, where the SDK animates to the new
     * status.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update, REASON_DEVELOPER);
    }

    void apply(MapStatusUpdate update, int reason) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(getMapStatus());
            statusChangeListener.onMapStatusChangeStart(getMapStatus(), reason);
        }
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom >= 0) {
            zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
        }
        redraw();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(getMapStatus());
            statusChangeListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            view.post(callback::onMapLoaded);
        }
    }
}
