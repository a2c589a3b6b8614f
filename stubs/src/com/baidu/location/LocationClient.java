// Stand-in for the Baidu Location SDK's LocationClient (not served by any registry). This machine has no
// positioning: the fix is the setting "baidu.location" (Java system property, "latitude,longitude"), or the
// first place of the map stand-in's place list when it is not set; "none" gives a failed fix
// (TypeCriteriaException). City and address are those of the nearest listed place. While started, start() and
// requestLocation() deliver one fix later on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started, pending;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        if (!pending) {
            pending = true;
            handler.post(this::deliver);
        }
        return 0;
    }

    private void deliver() {
        pending = false;
        if (!started) {
            return;
        }
        BDLocation location = fix();
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
    }

    private BDLocation fix() {
        BDLocation location = new BDLocation();
        String setting = System.getProperty("baidu.location", "");
        if (setting.equals("none")) {
            return location;
        }
        LatLng point = PlaceList.all().get(0).location;
        if (!setting.isEmpty()) {
            String[] parts = setting.split(",");
            point = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        }
        PlaceList.Place near = PlaceList.nearest(point).get(0);
        location.locType = BDLocation.TypeGpsLocation;
        location.latitude = point.latitude;
        location.longitude = point.longitude;
        if (option.needAddress) {
            location.city = near.city;
            location.addrStr = near.address;
        }
        return location;
    }
}
