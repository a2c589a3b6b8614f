/*
 * Stores five lists of name-and-two-number points plus one long count. Each list and the count has
 * a plain getter and setter. A second set of setters with report-style names writes into the same
 * six fields, just as the nested point class does for its name and two numbers. Whichever setter
 * for a slot runs last decides what the getters return.
 */
package com.pelvalio.classified.bean;

import java.util.List;

public class ItemStats {
    /**
     * Each list starts null, and getters hand back the same list object the setter received, so a
     * caller that changes it also changes what this object holds.
     */
    private List<Coordinate> auditing;
    private List<Coordinate> published;
    private List<Coordinate> sold;
    private List<Coordinate> withdrawn;
    private List<Coordinate> expired;
    private long total;

    public long getTotal() {
        return total;
    }

    public List<Coordinate> getSold() {
        return sold;
    }

    public List<Coordinate> getExpired() {
        return expired;
    }

    public void setAuditing(List<Coordinate> auditing) {
        this.auditing = auditing;
    }

    public void setPublished(List<Coordinate> published) {
        this.published = published;
    }

    public List<Coordinate> getPublished() {
        return published;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setExpired(List<Coordinate> expired) {
        this.expired = expired;
    }

    public void setWithdrawn(List<Coordinate> withdrawn) {
        this.withdrawn = withdrawn;
    }

    public List<Coordinate> getWithdrawn() {
        return withdrawn;
    }

    public List<Coordinate> getAuditing() {
        return auditing;
    }

    public void setSold(List<Coordinate> sold) {
        this.sold = sold;
    }

    /**
     * Static nested, so an instance can be created without an ItemStats.
     */
    public static class Coordinate {
        private String name;
        private double longitude;
        private double latitude;

        public String getName() {
            return name;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        // The price report sets an area's price as latitude and its change as longitude.

        public void setArea(String area) {
            // Writes name, so getName returns the area.
            this.name = area;
        }

        public void setPrice(double price) {
            this.latitude = price;
        }

        public void setChange(double change) {
            this.longitude = change;
        }
    }

    // The price report fills the lists above under these names: the three pig prices are the
    // series the home page shows first (auditing, published, sold), corn and soymeal follow, and
    // the report date is total.

    public void setCornPrices(List<Coordinate> cornPrices) {
        this.expired = cornPrices;
    }

    public void setInnerPigPrices(List<Coordinate> innerPigPrices) {
        this.published = innerPigPrices;
    }

    public void setNativePigPrices(List<Coordinate> nativePigPrices) {
        this.sold = nativePigPrices;
    }

    public void setOuterPigPrices(List<Coordinate> outerPigPrices) {
        this.auditing = outerPigPrices;
    }

    /**
     * The int is widened to long with no change in value, and getTotal then returns it.
     */
    public void setReportDate(int reportDate) {
        this.total = reportDate;
    }

    public void setSoymealPrices(List<Coordinate> soymealPrices) {
        this.withdrawn = soymealPrices;
    }

}
