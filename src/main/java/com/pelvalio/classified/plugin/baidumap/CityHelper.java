package com.pelvalio.classified.plugin.baidumap;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.baidumap.MapHelper;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.util.SelectionHelper;

import org.json.JSONException;

import java.util.List;

/**
 * City look-ups in the region list of CategoryRepository (cities by id, name or the map's city
 * code), storing the located city in the preferences, and showing a place on the map page.
 */
public class CityHelper extends SelectionHelper {

    private static List<Province> provinces() {
        return MyApplication.getRepository().getProvinces();
    }

    /** The city with this id, or else this city code (adcode); null when there is none. */
    private static Location findCity(String idOrCode) {
        if (idOrCode == null || idOrCode.isEmpty()) return null;
        for (Province province : provinces()) {
            for (City city : province.getCityList()) {
                if (idOrCode.equals(city.getCityId())) {
                    Location location = new Location();
                    location.setProvince(province);
                    location.setCity(city);
                    return location;
                }
            }
        }
        return findLocationByAdcode(provinces(), idOrCode, true);
    }

    /** The name of the city with this id or code, "" when it is unknown. */
    public static String getCityName(String cityId, Context context) throws JSONException {
        Location location = findCity(cityId);
        return location == null ? "" : location.getCity().getCityName();
    }

    /** The map's city code (adcode) of the city with this id, "" when it is unknown. */
    public static String resolveCityCode(String cityId, Context context) throws JSONException {
        Location location = findCity(cityId);
        return location == null || location.getCity().getAdcode() == null ? "" : location.getCity().getAdcode();
    }

    /** The city named cityName (a map search result) as the pages' location bean, or null. */
    public static com.pelvalio.classified.bean.common.Location queryCity(String cityName, Context context) throws JSONException {
        Location found = findLocationByCityName(provinces(), cityName);
        if (found == null) return null;
        com.pelvalio.classified.bean.common.Location location = new com.pelvalio.classified.bean.common.Location();
        location.setCityId(found.getCity().getCityId());
        location.setCityName(found.getCity().getCityName());
        location.setProvince(found.getProvince().getProvinceId());
        return location;
    }

    public static Location findLocation(List<Province> provinces, String cityName) {
        return findLocationByCityName(provinces, cityName);
    }

    public static String findFullName(List<Province> provinces, String cityId) {
        return getCityFullName(provinces, cityId);
    }

    /**
     * Stores the province and city of the located city code (locationProvince, -ProvinceName,
     * locationCity, -CityName); an unknown code changes nothing.
     */
    public static void saveCity(Context context, SharedPreferences.Editor editor, String cityCode) {
        Location location = findCity(cityCode);
        if (location == null) return;
        editor.putString("locationProvince", location.getProvince().getProvinceId());
        editor.putString("locationProvinceName", location.getProvince().getProvinceName());
        editor.putString("locationCity", location.getCity().getCityId());
        editor.putString("locationCityName", location.getCity().getCityName());
        editor.apply();
    }

    public static void saveCityCode(Context context, SharedPreferences.Editor editor, String cityCode) {
        saveCity(context, editor, cityCode);
    }

    public static void saveCityByCode(Context context, SharedPreferences.Editor editor, String cityCode) {
        saveCity(context, editor, cityCode);
    }

    public static void syncCity(Context context, SharedPreferences.Editor editor, String cityCode) {
        saveCity(context, editor, cityCode);
    }

    public static void updateCity(Context context, SharedPreferences.Editor editor, String cityCode) {
        saveCity(context, editor, cityCode);
    }

    /** Opens the map page on the place (name and address shown with it). */
    public static void openMap(Context context, double lat, double lng, String address, String name) {
        Location location = new Location();
        location.setLat(lat);
        location.setLng(lng);
        location.setAddress(address);
        location.setName(name);
        MapHelper.showMap(context, location);
    }

    public static void openLocation(Context context, double lat, double lng, String address, String name) {
        openMap(context, lat, lng, address, name);
    }
}
