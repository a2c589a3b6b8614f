/*
 * Runs after the location permission request from CitySortActivity and then hands off to
 * LocationHelper.checkLocationPermission. When that reports back, the saved location is matched
 * against the activity's provinces, and its city name replaces the placeholder in the located-city
 * row.
 */
package com.pelvalio.classified.plugin.baidumap.sortcity;

import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;

class LocationPermissionListener implements PluginResultCallback {
    final CitySortActivity activity;

    LocationPermissionListener(CitySortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(PluginResult pluginResult) {

        // Neither incoming PluginResult is read; the inner callback updates the view whenever it
        // is invoked.
        LocationHelper.checkLocationPermission(activity, activity.dialogBuilder, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
                Location location = activity.locationHelper.restoreSavedLocation(activity.provinceList);
                activity.locationCityView.setText(location.getCity().getCityName());
            }
        });
    }
}
