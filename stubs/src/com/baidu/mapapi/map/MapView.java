// Stand-in for the Baidu Map SDK's MapView (not served by any registry). It draws no tiles: a plain surface with
// the markers at their projected places, a logo at child index 1 (the app hides or removes it), and zoom controls.
// A tap on a marker goes to the marker listener, any other tap to the map click listener; a drag moves the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Surface surface;
    private final ZoomControls zoomControls;
    private boolean scaleShown = true;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.app = context.getApplicationContext();
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView logo = new ImageView(context);
        logo.setContentDescription("map logo");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(v -> map.apply(MapStatusUpdateFactory.zoomTo(map.zoom + 1), BaiduMap.REASON_GESTURE));
        zoomControls.setOnZoomOutClickListener(v -> map.apply(MapStatusUpdateFactory.zoomTo(map.zoom - 1), BaiduMap.REASON_GESTURE));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleShown = show;
        surface.invalidate();
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Empty here, while the SDK's MapView resumes and pauses its map rendering through these
     * calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void invalidateMap() {
        surface.invalidate();
    }

    /** Pixels per degree at the current zoom. */
    private double scale() {
        return 256 * Math.pow(2, map.zoom) / 360.0;
    }

    /**
     * Longitude and latitude map linearly to pixels here, not through the SDK's Mercator
     * projection.
     */
    float xOf(LatLng p) {
        return (float) (surface.getWidth() / 2.0 + (p.longitude - map.target.longitude) * scale());
    }

    float yOf(LatLng p) {
        return (float) (surface.getHeight() / 2.0 - (p.latitude - map.target.latitude) * scale());
    }

    LatLng latLngAt(float x, float y) {
        return new LatLng(map.target.latitude - (y - surface.getHeight() / 2.0) / scale(),
                map.target.longitude + (x - surface.getWidth() / 2.0) / scale());
    }

    /** The topmost marker whose icon covers (x, y), or null. */
    Marker markerAt(float x, float y) {
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            Overlay o = map.overlays.get(i);
            if (!(o instanceof Marker) || ((Marker) o).position == null) {
                continue;
            }
            Marker m = (Marker) o;
            int w = m.icon == null ? 24 : m.icon.bitmap.getWidth(), h = m.icon == null ? 24 : m.icon.bitmap.getHeight();
            float left = xOf(m.position) - m.anchorX * w, top = yOf(m.position) - m.anchorY * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                return m;
            }
        }
        return null;
    }

    private class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float downX, downY;
        private boolean dragged;

        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(234, 240, 229));
            for (Overlay o : map.overlays) {
                if (o instanceof Marker && ((Marker) o).position != null) {
                    Marker m = (Marker) o;
                    float x = xOf(m.position), y = yOf(m.position);
                    if (m.icon != null) {
                        canvas.drawBitmap(m.icon.bitmap, x - m.anchorX * m.icon.bitmap.getWidth(),
                                y - m.anchorY * m.icon.bitmap.getHeight(), paint);
                    } else {
                        paint.setColor(Color.RED);
                        canvas.drawCircle(x, y, 8, paint);
                    }
                }
            }
            if (scaleShown) {
                paint.setColor(Color.DKGRAY);
                // A fixed 100-pixel line that shows no distance, unlike the SDK's scale bar.
                canvas.drawLine(16, getHeight() - 16, 116, getHeight() - 16, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    dragged = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Only single-finger drags are handled, with no pinch zoom or rotation as in
                    // the SDK, and the map moves once on release instead of following the finger.
                    if (Math.abs(e.getX() - downX) + Math.abs(e.getY() - downY) > 16) {
                        dragged = true;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragged) {
                        LatLng centre = latLngAt(getWidth() / 2f - (e.getX() - downX), getHeight() / 2f - (e.getY() - downY));
                        map.apply(MapStatusUpdateFactory.newLatLng(centre), BaiduMap.REASON_GESTURE);
                    } else {
                        // This tap path never calls onMapPoiClick, unlike the SDK, which reports
                        // taps on base-map points of interest.
                        Marker m = markerAt(e.getX(), e.getY());
                        if (m != null && map.markerClickListener != null) {
                            map.markerClickListener.onMarkerClick(m);
                        } else if (m == null && map.mapClickListener != null) {
                            map.mapClickListener.onMapClick(latLngAt(e.getX(), e.getY()));
                        }
                        performClick();
                    }
                    return true;
                default:
                    return super.onTouchEvent(e);
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
