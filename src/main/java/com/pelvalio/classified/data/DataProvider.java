package com.pelvalio.classified.data;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Province;

import java.util.List;

/**
 * The lists of CategoryRepository that filter and picker pages read statically, and the
 * "all" (不限) entries they put first in them. Also reached as FilterDataHelper and FilterSource.
 */
public class DataProvider {

    private static CategoryRepository repository() {
        return MyApplication.getRepository();
    }

    public static List<Province> getProvinces() {
        return repository().getProvinces();
    }

    public static List<CategoryData> getFeedbackCategories() {
        return repository().getFeedbackSupportCategories();
    }

    /** The pig-trade category tree the trade list filters by. */
    public static List<CategoryData> getCategoryTree() {
        return repository().getPigTradeCategories();
    }

    /** The connection categories the contacts list filters by ("status"). */
    public static List<CategoryData> getStatusList() {
        return repository().getConnectCategories();
    }

    /** The connection services the contacts list filters by ("type"). */
    public static List<CategoryData> getTypeList() {
        return repository().getRenmaiServices();
    }

    /** The all-provinces entry, id "0". */
    public static Province createAllProvince() {
        return repository().createUnlimitedProvince();
    }

    /**
     * The entry for all of parent's children: id "0", parent_id and parent_title of parent; with
     * no parent it is the top "不限" entry.
     */
    public static CategoryData createAllCategory(CategoryData parent) {
        CategoryData all = repository().createUnlimitedCategory();
        if (parent != null) {
            all.setParent_id(parent.getId());
            all.setParent_title(parent.getTitle());
        }
        return all;
    }

    /**
     * The entry for the whole province in its city list: city id "0" with the province's id and
     * name, so choosing it selects the province; with no province it is "不限".
     */
    public static City createAllCity(Province province) {
        City city = new City();
        city.setCityId("0");
        city.setCityName(province == null ? "不限" : province.getProvinceName());
        if (province != null) {
            city.setProvinceId(province.getProvinceId());
            city.setProvinceName(province.getProvinceName());
        }
        return city;
    }

    public static City createAllProvince(Province province) {
        return createAllCity(province);
    }

    public static City provinceAsCity(Province province) {
        return createAllCity(province);
    }
}
