// Part of the Baidu Map SDK stand-in (no SDK class of this name): the small place list (places.tsv beside this
// file: city, district, adcode, name, address, latitude, longitude) that the geocoder, the POI search and the
// location client answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {
    public static final class Place {
        public final String city, district, name, address;
        public final int adcode;
        public final LatLng location;

        Place(String[] f) {
            city = f[0];
            district = f[1];
            adcode = Integer.parseInt(f[2]);
            name = f[3];
            address = f[4];
            location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
        }

        public PoiInfo toPoi() {
            PoiInfo poi = new PoiInfo();
            poi.name = name;
            poi.address = address;
            poi.city = city;
            poi.location = location;
            return poi;
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = PlaceList.class.getResourceAsStream("places.tsv")) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) {
                        list.add(new Place(line.split("\t")));
                    }
                }
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("place list places.tsv not on the class path", e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** True when the two city names are the same once a trailing 市 is dropped (an empty city matches all). */
    public static boolean sameCity(String a, String b) {
        if (a == null || a.isEmpty() || b == null || b.isEmpty()) {
            return true;
        }
        return a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    /** Places in the city whose name or address holds the word, in list order. */
    public static List<Place> find(String city, String word) {
        List<Place> found = new ArrayList<>();
        for (Place p : all()) {
            if (sameCity(city, p.city) && word != null && (p.name.contains(word) || p.address.contains(word) || word.contains(p.name))) {
                found.add(p);
            }
        }
        return found;
    }

    /** All places, nearest to the point first. */
    public static List<Place> nearest(LatLng point) {
        List<Place> sorted = new ArrayList<>(all());
        sorted.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(point, p.location)));
        return sorted;
    }
}
