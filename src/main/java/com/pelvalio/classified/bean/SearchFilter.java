/*
 * Serializable holder for one filter choice, made of a set of strings, an int page and three lists
 * for categories, provinces and cities. The three constructors each fill a different subset, and
 * there is no no-argument constructor, so every instance starts from one of them; the other fields
 * are set afterwards through setters.
 */
package com.pelvalio.classified.bean;

import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Province;

import java.io.Serializable;
import java.util.List;

public class SearchFilter implements Serializable {

    private String type;
    private String value;
    private String id;
    private String name;
    private String url;
    private String icon;
    private String code;
    private String label;
    /**
     * hotCategories and provinces have no setters; only the first and third constructors fill
     * them.
     */
    private List<CategoryData> hotCategories;
    private List<Province> provinces;
    private List<City> cities;
    private List<CategoryData> categories;
    /**
     * Starts at 0 in every constructor.
     */
    private int page;

    public void setCategories(List<CategoryData> categories) {
        this.categories = categories;
    }

    public List<CategoryData> getCategories() {
        return categories;
    }

    public List<City> getCities() {
        return cities;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    public String getIcon() {
        return icon;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public List<CategoryData> getHotCategories() {
        return hotCategories;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPage() {
        return page;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Sets id, name and hotCategories; all other fields keep their defaults.
     */
    public SearchFilter(String id, String name, List<CategoryData> hotCategories) {
        this.id = id;
        this.name = name;
        this.hotCategories = hotCategories;
    }

    /**
     * The overloads (String, String) and (String, List<Province>) both accept null as the second
     * argument, so new SearchFilter("x", null) does not compile without a cast.
     */
    public SearchFilter(String id, String name) {
        this.id = id;
        this.name = name;
    }


    /**
     * Takes the name first; id stays null here.
     */
    public SearchFilter(String name, List<Province> provinces) {
        this.name = name;
        this.provinces = provinces;
    }
}
