/*
 * Static helpers for picker and location screens. The selection methods take a category, city or
 * province list and set each item's selected flag in place, so an adapter holding the same list
 * sees the change. They return the index or item that ended up selected. Builder methods return
 * new option lists for pickers and the chat menu. The location helpers walk each province's city
 * list to resolve a Location by saved city name, adcode or city name, and a LatLng or full name by
 * id; some of them read or write SharedPreferences through MyApplication. The methods after the
 * divider only forward to the main ones.
 */
package com.pelvalio.classified.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;
import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SelectionHelper {

    /**
     * Works on a flat list that mixes top entries (null parent) and children. A top entry is
     * selected when its id equals topId. A child is selected when its id equals subId and its
     * parent equals topId. The index of the last selected item is returned. For example, [top A,
     * child B of A] with subId "B" and topId "A" selects both and returns 1. A null subId returns
     * -1 and leaves every flag as it was.
     */
    public static int findCategoryIndex(List<CategoryData> categories, String subId, String topId) {
        if (subId == null) return -1;
        int currentCategoryPosition = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getParent_id() == null) {
                // topId.equals is called on every top entry, so topId must be non-null whenever
                // the list has one.
                if (!topId.equals(categories.get(i).getId())) {
                    categories.get(i).setSelected(false);
                } else {
                    categories.get(i).setSelected(true);
                    currentCategoryPosition = i;
                }
            } else {
                if (!subId.equals(categories.get(i).getId()) || !categories.get(i).getParent_id().equals(topId)) {
                    categories.get(i).setSelected(false);
                } else {
                    categories.get(i).setSelected(true);
                    currentCategoryPosition = i;
                }
            }
        }
        return currentCategoryPosition;
    }

    /**
     * Cities that carry a province id must match both cityId and provinceId. Cities without one
     * match on cityId alone. The last matching index is returned. A null cityId returns -1 and
     * leaves the flags untouched.
     */
    public static int findCityIndex(List<City> cities, String cityId, String provinceId) {
        if (cityId == null) return -1;
        int currentCityPosition = -1;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getProvinceId() != null) {
                if (!cityId.equals(cities.get(i).getCityId()) || !cities.get(i).getProvinceId().equals(provinceId)) {
                    cities.get(i).setSelected(false);
                } else {
                    cities.get(i).setSelected(true);
                    currentCityPosition = i;
                }
            } else {
                if (!cityId.equals(cities.get(i).getCityId())) {
                    cities.get(i).setSelected(false);
                } else {
                    cities.get(i).setSelected(true);
                    currentCityPosition = i;
                }
            }
        }
        return currentCityPosition;
    }

    /**
     * Null or empty ids return -1 before any flag is cleared. Otherwise every item whose id equals
     * categoryId is selected, all others are cleared, and the last match's index is returned, or
     * -1 if nothing matched.
     */
    public static int selectCategoryById(List<CategoryData> categories, String categoryId) {
        if (categoryId == null || categoryId.isEmpty()) return -1;
        int currentCategoryPosition = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (categoryId.equals(categories.get(i).getId())) {
                categories.get(i).setSelected(true);
                currentCategoryPosition = i;
            } else {
                categories.get(i).setSelected(false);
            }
        }
        return currentCategoryPosition;
    }

    /**
     * No range check is made, so position must index into provinces or get throws. All flags are
     * cleared before the chosen one is set, which keeps exactly one province selected.
     */
    public static Province selectProvinceAt(List<Province> provinces, int position) {
        for (Province province : provinces) {
            province.setSelected(false);
        }
        Province province = provinces.get(position);
        province.setSelected(true);
        return province;
    }

    /**
     * A null id returns -1 without changing flags. Otherwise matching provinces are selected, the
     * rest are cleared, and the last match's index is returned.
     */
    public static int selectProvinceById(List<Province> provinces, String provinceId) {
        if (provinceId == null) return -1;
        int currentProvincePosition = -1;
        for (int i = 0; i < provinces.size(); i++) {
            if (provinceId.equals(provinces.get(i).getProvinceId())) {
                provinces.get(i).setSelected(true);
                currentProvincePosition = i;
            } else {
                provinces.get(i).setSelected(false);
            }
        }
        return currentProvincePosition;
    }

    /**
     * A negative position returns null before any flag changes. Otherwise every flag is cleared,
     * and the item at position is selected only when it is top level and its id is not "0".
     * Picking a child or the "0" entry therefore returns that item while leaving nothing in the
     * list selected.
     */
    public static CategoryData selectCategoryAt(List<CategoryData> categories, int position) {
        if (position < 0) return null;
        for (CategoryData categoryData : categories) {
            categoryData.setSelected(false);
        }
        CategoryData categoryData = categories.get(position);
        if (!categoryData.getId().equals("0") && categoryData.getParent_id() == null) {
            categoryData.setSelected(true);
        }
        return categoryData;
    }

    /**
     * Same rules as selectCategoryAt: a city with id "0" or with a province id comes back
     * unselected after every flag has been cleared.
     */
    public static City selectCityAt(List<City> cities, int position) {
        if (position < 0) return null;
        for (City city : cities) {
            city.setSelected(false);
        }
        City city = cities.get(position);
        if (!city.getCityId().equals("0") && city.getProvinceId() == null) {
            city.setSelected(true);
        }
        return city;
    }

    /**
     * Returns the child list of the entry whose id equals TopId, with the last match winning. If
     * nothing matches, a new empty list is returned. Every entry must have a non-null id.
     */
    public static List<CategoryData> getChildCategories(List<CategoryData> categories, String TopId) {
        List<CategoryData> subCategories = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId().equals(TopId)) {
                subCategories = categories.get(i).getChildList();
            }
        }
        return subCategories;
    }

    /**
     * Each call builds four new entries with ids "1" to "4" in that order, so callers can change
     * selection flags without affecting other callers.
     */
    public static List<CategoryData> buildKvOptions() {
        List<CategoryData> kvOptions = new ArrayList<>();
        CategoryData categoryData0 = new CategoryData();
        categoryData0.setId("1");
        categoryData0.setTitle("离职-随时到岗");
        CategoryData categoryData1 = new CategoryData();
        categoryData1.setId("2");
        categoryData1.setTitle("在职-月内到岗");
        CategoryData categoryData2 = new CategoryData();
        categoryData2.setId("3");
        categoryData2.setTitle("在职-考虑机会");
        CategoryData categoryData3 = new CategoryData();
        categoryData3.setId("4");
        categoryData3.setTitle("在职-暂不考虑");
        kvOptions.add(categoryData0);
        kvOptions.add(categoryData1);
        kvOptions.add(categoryData2);
        kvOptions.add(categoryData3);
        return kvOptions;
    }

    /**
     * Counts down from max to min inclusive, with each number as both id and title. For example,
     * max 5 and min 3 give "5", "4", "3". When max is below min, the list is empty.
     */
    public static List<CategoryData> buildNumberRange(int max, int min) {
        List<CategoryData> numberOptions = new ArrayList<>();
        for (int i = max; i >= min; i--) {
            CategoryData categoryData = new CategoryData();
            categoryData.setId(i + "");
            categoryData.setTitle(i + "");
            numberOptions.add(categoryData);
        }
        return numberOptions;
    }

    /**
     * The "more" menu of a chat: each label is what MessageChatActivity matches. A contact opened
     * from a list or a post (flag set) also gets the call and the resume and post cards.
     */
    public static List<KeyValueBean> getChatMenuItems(Context context, boolean flag) {
        String[] labels = {"拍照", "相册", "位置", "视频通话", "简历", "我的发布"};
        int[] icons = {R.drawable.ic_camera_switch, R.drawable.ic_add_icons_img, R.drawable.icon_my_location,
                R.drawable.ic_voice_switch, R.drawable.icon_home_resume, R.drawable.fabu_round};
        List<KeyValueBean> items = new ArrayList<>();
        // Labels and icons are paired by index, so both arrays must keep the same order and
        // length; with flag false only indexes 0 to 2 are added.
        for (int i = 0; i < (flag ? labels.length : 3); i++) {
            KeyValueBean item = new KeyValueBean();
            item.setValue(labels[i]);
            item.setFlag(icons[i]);
            items.add(item);
        }
        return items;
    }

    /**
     * The text comes from string resources and the flag holds a drawable id. The first three
     * entries are always returned, and "all" and "old" are appended after them only when
     * requestAllReset is true.
     */
    public static List<KeyValueBean> buildKeyValueOptions(Context context, boolean requestAllReset) {
        List<KeyValueBean> options = new ArrayList<>();
        KeyValueBean theNew = new KeyValueBean();
        theNew.setValue(context.getResources().getString(R.string.year_new));
        theNew.setFlag(R.drawable.new_list_caozuo_xinpeng);
        KeyValueBean kvExcellent = new KeyValueBean();
        kvExcellent.setValue(context.getResources().getString(R.string.excellent_new));
        kvExcellent.setFlag(R.drawable.new_list_caozuo_youliang);
        KeyValueBean kvCommonly = new KeyValueBean();
        kvCommonly.setValue(context.getResources().getString(R.string.commonly_new));
        kvCommonly.setFlag(R.drawable.new_list_caozuo_yiban);
        KeyValueBean all = new KeyValueBean();
        all.setValue(context.getResources().getString(R.string.all_new));
        all.setFlag(R.drawable.new_list_caozuo_quanbu);
        KeyValueBean kvOld = new KeyValueBean();
        kvOld.setValue(context.getResources().getString(R.string.old_new));
        kvOld.setFlag(R.drawable.new_list_caozuo_jiujiu);
        options.add(theNew);
        options.add(kvExcellent);
        options.add(kvCommonly);
        if (requestAllReset) {
            options.add(all);
            options.add(kvOld);
        }
        return options;
    }

    public static String findCategoryIdByTitle(String child, String parent, String topParent) {
        List<CategoryData> categoryData = MyApplication.getRepository().getCategoryList();
        String categoryId = "";
        // The key joins the titles top first. For example, child "5", parent "2" and topParent "1"
        // give "1:2:5", with "1:2:0" tried next when needed. An empty string is returned when
        // neither key matches any title.
        String categoryTitle = topParent + ":" + parent + ":" + child;
        for (int i = 0; i < categoryData.size(); i++) {
            String title = categoryData.get(i).getTitle();
            String id = categoryData.get(i).getId();
            if (title.equals(categoryTitle)) {
                categoryId = id;
                break;
            }
        }
        // Fall back to the "all" entry of the parent when no exact match exists
        if (categoryId.equals("") && !child.equals("0")) {
            String categoryTitleAll = topParent + ":" + parent + ":0";
            for (int i = 0; i < categoryData.size(); i++) {
                String title = categoryData.get(i).getTitle();
                String id = categoryData.get(i).getId();
                if (title.equals(categoryTitleAll)) return id;
            }
        }
        return categoryId;
    }

    /**
     * Returns an empty Location when no city name has been saved. Otherwise the saved name is
     * matched against each city as a substring in either direction. On a match, the province and
     * city ids and names are written back to preferences, and the saved coordinates and address
     * are copied into the result.
     */
    public static Location restoreSavedLocation(List<Province> provinces) {
        Location location = new Location();
        SharedPreferences preferences = MyApplication.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        String aMapAdcode;
        City location_city = null;
        Province province;
        if (Objects.equals(preferences.getString("locationCityName", ""), "")) {
            return location;
        }
        for (int i = 0; i < provinces.size(); i++) {
            List<City> cities = provinces.get(i).getCityList();
            for (City city : cities) {
                if (city.getCityName().contains(Objects.requireNonNull(preferences.getString("locationCityName", ""))) || Objects.requireNonNull(preferences.getString("locationCityName", "")).contains(city.getCityName())) {
                    province = provinces.get(i);
                    location_city = city;
                    editor.putString("locationProvince", province.getProvinceId());
                    editor.putString("locationProvinceName", province.getProvinceName());
                    editor.putString("locationCity", location_city.getCityId());
                    editor.putString("locationCityName", location_city.getCityName());
                    editor.apply();
                    // aMapAdcode here holds the saved latitude string; each coordinate is parsed
                    // only when the stored string is not empty.
                    aMapAdcode = preferences.getString("locationLat", "");
                    String aMapLng = preferences.getString("locationLng", "");
                    if (!aMapAdcode.equals("")) location.setLat(Double.parseDouble(aMapAdcode));
                    if (!aMapLng.equals("")) location.setLng(Double.parseDouble(aMapLng));
                    location.setAddress(preferences.getString("locationAddress", ""));
                    location.setCity(location_city);
                    location.setProvince(province);
                    // Leaves only the city loop, so later provinces are still checked against the
                    // saved name, which apply has just replaced with the matched city's name; a
                    // later match overwrites the result and the preferences again.
                    break;
                }
            }
        }
        return location;
    }

    /**
     * "0" returns null at once. Otherwise every city's adcode is compared exactly, and the last
     * match wins. If nothing matched and isFindProvince is true, one retry is made with the first
     * four characters and isFindProvince set to false, so the recursion stops after one level. For
     * example, "110105" is retried as "1101".
     */
    public static Location findLocationByAdcode(List<Province> provinces, String aMapAdcode, boolean isFindProvince) {
        if (aMapAdcode.equals("0")) return null;
        Location location_ = null;
        for (int i = 0; i < provinces.size(); i++) {
            List<City> cities = provinces.get(i).getCityList();
            for (City city : cities) {
                if (city.getAdcode().equals(aMapAdcode)) {
                    location_ = new Location();
                    location_.setCity(city);
                    location_.setProvince(provinces.get(i));
                }
            }
        }
        if (isFindProvince && location_ == null)
            return findLocationByAdcode(provinces, aMapAdcode.substring(0, 4) + "", false);
        return location_;
    }

    /**
     * Matches a city when either name contains the other. Every province is scanned and the last
     * match is kept, so a name that fits several cities resolves to the last one. Returns null
     * when nothing matches.
     */
    public static Location findLocationByCityName(List<Province> provinces, String name) {
        Location location = null;
        for (int i = 0; i < provinces.size(); i++) {
            List<City> cities = provinces.get(i).getCityList();
            for (City city : cities) {
                if (city.getCityName().contains(name) || name.contains(city.getCityName())) {
                    location = new Location();
                    location.setCity(city);
                    location.setProvince(provinces.get(i));
                }
            }
        }
        return location;
    }

    /**
     * Flattens the tree into one Location per city, carrying its province. The city's spell
     * supplies the pinyin and its first letter in upper case, which substring(0, 1) requires to be
     * non-empty.
     */
    public static List<Location> buildLocationList(List<Province> provinces) {
        List<Location> locations = new ArrayList<>();
        for (int i = 0; i < provinces.size(); i++) {
            List<City> cities = provinces.get(i).getCityList();
            for (City city : cities) {
                Location location = new Location();
                location.setCity(city);
                location.setProvince(provinces.get(i));
                String name = city.getSpell();
                String word = name.substring(0, 1).toUpperCase();
                location.setPinYin(name);
                if (!word.matches("")) {
                    location.setFirstPinYin(word);
                }
                locations.add(location);
            }
        }
        return locations;
    }

    public static List<City> getCitiesByProvince(List<Province> provinces, String provinceId) {
        List<City> cities = new ArrayList<>();
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getProvinceId().equals(provinceId)) {
                cities = provinces.get(i).getCityList();
            }
        }
        return cities;
    }

    /**
     * Resolves in priority order: the province the user last chose, then the province saved from
     * location, then the fixed id "8" when both are unset.
     */
    public static String getSavedProvinceId() {
        SharedPreferences preferences = MyApplication.getPreferences();
        String lastChooseProvinceId = preferences.getString("chooseProvince", "");
        String locationProvinceId = preferences.getString("locationProvince", "");
        if (!lastChooseProvinceId.equals("")) {
            return lastChooseProvinceId;
        }
        if (!locationProvinceId.equals("")) {
            return locationProvinceId;
        }
        return "8";
    }

    /**
     * The break exits only the city loop, so a later province holding the same city id overrides
     * the name. An empty string is returned when no id matches.
     */
    public static String getCityFullName(List<Province> provinces, String cityId) {
        String fullName = "";
        for (int i = 0; i < provinces.size(); i++) {
            List<City> cities = provinces.get(i).getCityList();
            for (City city : cities) {
                if (city.getCityId().equals(cityId)) {
                    fullName = city.getCityFullName();
                    break;
                }
            }
        }
        return fullName;
    }

    /**
     * type 1 looks the id up among province ids; any other type searches the cities of every
     * province. The first match's lat and lng become a LatLng, and null is returned when nothing
     * matches.
     */
    public static LatLng findLatLng(List<Province> list, String id, int type) {
        int i;
        if (type == 1) {
            i = 0;
            while (i < list.size()) {
                if (list.get(i).getProvinceId().equals(id)) {
                    return new LatLng(list.get(i).getLat(), list.get(i).getLng());
                } else {
                    ++i;
                }
            }
        } else {
            i = 0;
            while (i < list.size()) {
                int j;
                List<City> cityList = list.get(i).getCityList();
                for (j = 0; j < cityList.size(); ++j) {
                    if (cityList.get(j).getCityId().equals(id)) {
                        return new LatLng(cityList.get(j).getLat(), cityList.get(j).getLng());
                    }
                }

                ++i;
            }
        }

        return null;
    }

    // ---- the names pages call these by (as SelectionHelper, CategoryProvider, FilterHelper or
    // FilterUtils) ----

    public static CategoryData selectCategory(List<CategoryData> categories, int position) {
        // Everything from here to the end only forwards its arguments to a method above, so any
        // change in behavior belongs in the target method.
        return selectCategoryAt(categories, position);
    }

    /**
     * Despite the get name, this clears and sets selection flags exactly like selectCategoryAt.
     */
    public static CategoryData getCategoryAt(List<CategoryData> categories, int position) {
        return selectCategoryAt(categories, position);
    }

    public static City selectCity(List<City> cities, int position) {
        return selectCityAt(cities, position);
    }

    /**
     * Also changes the city flags, through selectCityAt.
     */
    public static City getCityAt(List<City> cities, int position) {
        return selectCityAt(cities, position);
    }

    public static Province selectProvince(List<Province> provinces, int position) {
        return selectProvinceAt(provinces, position);
    }

    public static int indexOfCategory(List<CategoryData> categories, String categoryId) {
        return selectCategoryById(categories, categoryId);
    }

    /**
     * This two-argument overload matches on id alone through selectCategoryById; the
     * three-argument findCategoryIndex also checks the parent.
     */
    public static int findCategoryIndex(List<CategoryData> categories, String categoryId) {
        return selectCategoryById(categories, categoryId);
    }

    public static int indexOfChild(List<CategoryData> categories, String subId, String topId) {
        return findCategoryIndex(categories, subId, topId);
    }

    public static int indexOfSubCategory(List<CategoryData> categories, String subId, String topId) {
        return findCategoryIndex(categories, subId, topId);
    }

    public static int findSubcategoryIndex(List<CategoryData> categories, String subId, String topId) {
        return findCategoryIndex(categories, subId, topId);
    }

    public static int indexOfCity(List<City> cities, String cityId, String provinceId) {
        return findCityIndex(cities, cityId, provinceId);
    }

    public static int indexOfProvince(List<Province> provinces, String provinceId) {
        return selectProvinceById(provinces, provinceId);
    }

    public static int findProvinceIndex(List<Province> provinces, String provinceId) {
        return selectProvinceById(provinces, provinceId);
    }

    /**
     * Returns the city list of the last province whose id matches, or an empty list if none does.
     */
    public static List<City> getCities(List<Province> provinces, String provinceId) {
        return getCitiesByProvince(provinces, provinceId);
    }

    public static List<City> filterCities(List<Province> provinces, String provinceId) {
        return getCitiesByProvince(provinces, provinceId);
    }

    /**
     * Both of these return the preference-based id with the fixed "8" fallback.
     */
    public static String getProvinceId() {
        return getSavedProvinceId();
    }

    public static String defaultProvinceId() {
        return getSavedProvinceId();
    }
}
