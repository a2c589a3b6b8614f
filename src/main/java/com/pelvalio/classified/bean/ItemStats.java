package com.pelvalio.classified.bean;

import java.util.List;

/**
 * Each status keeps its own list of named coordinates. total is a separate long and is not
 * computed from the list sizes.
 */
public class ItemStats {
    private List<Coordinate> cornPrices;
    private List<Coordinate> innerPigPrices;
    private List<Coordinate> nativePigPrices;
    private List<Coordinate> outerPigPrices;
    private int reportDate;
    private List<Coordinate> soymealPrices;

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
     * Static nested class, so it can be created without an ItemStats instance. Longitude and
     * latitude default to 0.0 until set, which reads as a real point rather than a missing one.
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
    }

    public void setCornPrices(List<Coordinate> cornPrices) {
        this.cornPrices = cornPrices;
    }

    public void setInnerPigPrices(List<Coordinate> innerPigPrices) {
        this.innerPigPrices = innerPigPrices;
    }

    public void setNativePigPrices(List<Coordinate> nativePigPrices) {
        this.nativePigPrices = nativePigPrices;
    }

    public void setOuterPigPrices(List<Coordinate> outerPigPrices) {
        this.outerPigPrices = outerPigPrices;
    }

    public void setReportDate(int reportDate) {
        this.reportDate = reportDate;
    }

    public void setSoymealPrices(List<Coordinate> soymealPrices) {
        this.soymealPrices = soymealPrices;
    }
}
