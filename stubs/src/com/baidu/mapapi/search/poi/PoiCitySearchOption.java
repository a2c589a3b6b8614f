// Stand-in for the Baidu Map SDK's PoiCitySearchOption (not served by any registry).
package com.baidu.mapapi.search.poi;

/**
 * Chained city place search settings: city, keyword, limit flag, page size, page number.
 */
public final class PoiCitySearchOption {
    String city, keyword;
    boolean cityLimit = true;
    int pageCapacity = 10, pageNum;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption cityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
