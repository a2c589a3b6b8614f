// Stand-in for the Baidu Map SDK's GeoCodeOption (not served by any registry).
package com.baidu.mapapi.search.geocode;

public final class GeoCodeOption {
    String city, address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
