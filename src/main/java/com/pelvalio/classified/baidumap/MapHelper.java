/*
 * Gets one device location fix, stores it in shared preferences and reports its status to a
 * callback, and also runs city-limited POI searches, opens the map screen and asks the user to
 * confirm navigation in an installed map app. startLocation fills the static locator and
 * prefsEditor, and its LocationCallback later writes through that editor and stops and clears the
 * locator. Each result reaches the caller only through a PluginResultCallback, so nothing here
 * returns data directly. navigateTo picks its dialog from which of the two map packages are
 * installed, and the confirm listener launches the app by a URI through openUri.
 */
package com.pelvalio.classified.baidumap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.plugin.baidumap.ui.BaiduMapShowActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.IconListAdapter;
import com.pelvalio.classified.dialog.ItemSelectListener;
import com.pelvalio.classified.dialog.OptionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含： 定位，POI查询
 */

public class MapHelper {
    /**
     * Set by startLocation and stopped and set to null by LocationCallback after the first
     * non-null delivery. Another call to startLocation replaces it with a new client.
     */
    @SuppressLint("StaticFieldLeak")
    public static LocationClient locator;
    /**
     * Created in startLocation and written only from LocationCallback, so a fix can be stored only
     * after startLocation has run at least once.
     */
    private static SharedPreferences.Editor prefsEditor;

    /**
     * Each call builds a new client and a new listener, and the callback hears at most one result
     * from that listener.
     */
    @SuppressLint("CommitPrefEdits")
    public static void startLocation(Context context, PluginResultCallback callback) {
        prefsEditor = MyApplication.getPreferences().edit();
        locator = new LocationClient(context);
        LocationClientOption options = new LocationClientOption();
        options.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // gcj02 is the same coordinate type that the Baidu navigation URI in navigateTo declares
        // with coord_type=gcj02.
        options.setCoorType("gcj02");
        options.setLocationNotify(false);
        options.setTimeOut(12000);
        // Address and description are requested because the listener stores getCity and
        // getAddrStr.
        options.setIsNeedLocationDescribe(true);
        options.setIsNeedAddress(true);
        options.setIsNeedLocationPoiList(false);
        locator.setLocOption(options);
        LocationCallback locationCallback = new LocationCallback(callback);
        locator.registerLocationListener(locationCallback);
        locator.start();
        locator.requestLocation();
    }

    /**
     * The listener is replaced on every call, so only the callback from the latest search receives
     * results. cityLimit keeps hits inside destination, and page picks which block of 20 results
     * comes back.
     */
    public static void searchPoi(PoiSearch poiSearch, String destination, String keyword, int page, PluginResultCallback callback) {
        poiSearch.setOnGetPoiSearchResultListener(new PoiSearchCallback(callback));
        poiSearch.searchInCity(new PoiCitySearchOption().city(destination).keyword(keyword).cityLimit(true).pageCapacity(20).pageNum(page));

    }

    /**
     * The context is cast to Activity, so any other context type throws ClassCastException. The
     * Location travels to the map screen under the extra key "map_data".
     */
    public static void showMap(Context context, Location location) {
        ActivityLauncher.startActivityWithExtra((Activity) context, BaiduMapShowActivity.class, "map_data", location);
    }

    public static void showLocation(Context context, Location location) {
        showMap(context, location);
    }

    /**
     * The intent has only a data URI and no action. If no app handles the URI, startActivity
     * throws, and navigateTo's try does not cover that because this runs later inside a confirm
     * listener.
     */
    public static void openUri(Context context, String uri) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * There are four outcomes. With both apps installed, a list offers the two apps. With one
     * installed, the confirm dialog opens directly. With neither, a toast is shown. Coordinates go
     * in through String.valueOf, so a null Double becomes the text "null" in the URI.
     */
    public static void navigateTo(Context context, ChoiceDialog.Builder builder, OptionDialog.Builder optionBuilder, Double destLatitude, Double destLongitude, String destName) {
        List<KeyValueBean> data = new ArrayList<>();
        KeyValueBean amapOption = new KeyValueBean();
        amapOption.setValue("高德地图");
        KeyValueBean baiduOption = new KeyValueBean();
        baiduOption.setValue("百度地图");
        // The order of these adds fixes the positions: 0 is the Amap entry and 1 is the Baidu
        // entry, which onSelect below relies on.
        data.add(amapOption);
        data.add(baiduOption);
        final IconListAdapter iconListAdapter = new IconListAdapter(context, data);
        try {
            // The check for both apps must come before the single-app checks, or the choice list
            // would never be reached.
            if (NetworkUtils.isAppInstalled(context, "com.baidu.BaiduMap") && NetworkUtils.isAppInstalled(context, "com.autonavi.minimap")) {
                optionBuilder.setAdapter(iconListAdapter);
                optionBuilder.setListener(new ItemSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        if (position == 0) {
                            // The same builder is reconfigured on every selection, so its confirm
                            // listener is replaced each time and is not added to the old one.
                            builder.setPosition("main");
                            builder.setContentView(DialogUtils.createMessageView(context, "确定开始导航吗？", null, null, null));
                            builder.setDividerHidden(true);
                            builder.setConfirmListener(new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Amap route URI with the destination in dlat and dlon. For
                                    // example, 39.9, 116.4 and name "A B" give
                                    // "...dlat=39.9&dlon=116.4&dname=A%20B&dev=0&m=0&t=0".
                                    MapHelper.openUri(context,
                                            "androidamap://route?sourceApplication=softname&sname=我的位置&" + "dlat="
                                                    + String.valueOf(destLatitude) + "&dlon=" + String.valueOf(destLongitude) + "&dname="
                                                    + Uri.encode(destName) + "&dev=0&m=0&t=0");
                                }
                            });
                            builder.create().show();
                        } else if (position == 1) {
                            builder.setPosition("main");
                            builder.setContentView(DialogUtils.createMessageView(context, "确定开始导航吗？", null, null, null));
                            builder.setDividerHidden(true);
                            builder.setConfirmListener(new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Baidu direction URI with the destination as
                                    // "latlng:lat,lng|name:encodedName". For example, 39.9, 116.4
                                    // and "A B" give
                                    // "destination=latlng:39.9,116.4|name:A%20B&coord_type=gcj02".
                                    MapHelper.openUri(context,
                                            "baidumap://map/direction?origin=我的位置&destination=latlng:"
                                                    + String.valueOf(destLatitude) + "," + String.valueOf(destLongitude) + "|name:"
                                                    + Uri.encode(destName) + "&coord_type=gcj02");
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
                optionBuilder.build().show();
            } else if (NetworkUtils.isAppInstalled(context, "com.baidu.BaiduMap")) {
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(context, "确定开始导航吗？", null, null, null));
                builder.setDividerHidden(true);
                builder.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        MapHelper.openUri(context,
                                "baidumap://map/direction?origin=我的位置&destination=latlng:"
                                        + String.valueOf(destLatitude) + "," + String.valueOf(destLongitude) + "|name:"
                                        + Uri.encode(destName) + "&coord_type=gcj02");
                    }
                });
                builder.create().show();
            } else if (NetworkUtils.isAppInstalled(context, "com.autonavi.minimap")) {
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(context, "确定开始导航吗？", null, null, null));
                builder.setDividerHidden(true);
                builder.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        MapHelper.openUri(context,
                                "androidamap://route?sourceApplication=softname&sname=我的位置&" + "dlat="
                                        + String.valueOf(destLatitude) + "&dlon=" + String.valueOf(destLongitude) + "&dname="
                                        + Uri.encode(destName) + "&dev=0&m=0&t=0");
                    }
                });
                builder.create().show();
            } else {
                ToastUtil.show(context, "您未安装高德或百度地图无法导航", 1000L);
            }
        } catch (Exception e) {
            // Catches failures from the package checks and from building the dialogs, but not from
            // the confirm listeners, which run after this method returns.
            ToastUtil.show(context, "地理信息有误，无法导航", 1000L);
        }
    }

    /**
     * Forwards only city search results. Detail and indoor results are received and dropped.
     */
    public static class PoiSearchCallback implements OnGetPoiSearchResultListener {

        PluginResultCallback callback;

        PoiSearchCallback(PluginResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A null result or any error code is reported as Error with no data. On success the
            // data is the list from getAllPoi.
            if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                callback.onResult(new PluginResult(Status.OK, poiResult.getAllPoi()));
            } else {
                callback.onResult(new PluginResult(Status.Error, null));
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    /**
     * 实现定位回调监听
     */
    public static class LocationCallback implements BDLocationListener {
        /**
         * Set to null after the first report, so later deliveries from the same listener still
         * store the fix but notify no one.
         */
        PluginResultCallback callback;

        LocationCallback(PluginResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location returns early, so nothing is reported and the locator is neither
            // stopped nor cleared.
            if (null == location) {
                return;
            }
            Log.e("BaiduMapLocation", "定位:" + location.getLocType());
            // A GPS or network fix is stored and reported as OK, a server error is reported as
            // Null, and every other type is reported as Error without storing anything.
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeNetWorkLocation:
                    prefsEditor.putString("locationCityName", location.getCity());
                    prefsEditor.putString("locationAddress", location.getAddrStr());
                    prefsEditor.putString("locationLat", String.valueOf(location.getLatitude()));
                    prefsEditor.putString("locationLng", String.valueOf(location.getLongitude()));
                    // The older screens read the same fix under these names.
                    prefsEditor.putString("locationLatitude", String.valueOf(location.getLatitude()));
                    prefsEditor.putString("locationLongitude", String.valueOf(location.getLongitude()));
                    prefsEditor.putString("locationAddr", location.getAddrStr());
                    // The wall-clock time in milliseconds is stored next to the fix, so readers
                    // can judge how old it is.
                    prefsEditor.putLong("locationTime", System.currentTimeMillis());
                    // commit writes synchronously before the callback fires, so a caller that
                    // reads preferences in onResult sees the new values.
                    prefsEditor.commit();
                    if (callback != null) {
                        callback.onResult(new PluginResult(Status.OK, null));
                        callback = null;
                    }
                    break;
                case BDLocation.TypeServerError:
                    if (callback != null) {
                        callback.onResult(new PluginResult(Status.Null, null));
                        callback = null;
                    }
                    break;
                default:
                    if (callback != null) {
                        callback.onResult(new PluginResult(Status.Error, null));
                        callback = null;
                    }
                    break;
            }

            // After any non-null delivery the client is stopped and released. A new fix needs
            // another startLocation call, which rebuilds both the client and the editor.
            if (locator != null && locator.isStarted()) {
                locator.stop();
                locator = null;
            }
        }
    }

}
