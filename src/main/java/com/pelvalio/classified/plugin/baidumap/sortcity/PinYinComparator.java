/*
 * Orders cities by full pinyin, with A–Z initials first and every other initial after them.
 */
package com.pelvalio.classified.plugin.baidumap.sortcity;

import com.pelvalio.classified.moudle.other.bean.Location;

import java.util.Comparator;

/**
 * function:  按拼音排序，首字母不是A-Z的排在后面
 */
public class PinYinComparator implements Comparator<Location> {

    private int comparePinYin(Location location1, Location location2) {
        String firstAString = location1.getFirstPinYin().toUpperCase();
        String firstBString = location2.getFirstPinYin().toUpperCase();

        char firstA = firstAString.charAt(0);
        char firstB = firstBString.charAt(0);
        // Initials are uppercased only for this bucket test. For example, a B initial against '#'
        // returns -1, so the B city sorts first. Two A–Z initials, or two others, fall back to
        // comparing the full pinyin strings as they are.
        if (firstA <= 'Z' && firstA >= 'A') {
            if (firstB <= 'Z' && firstB >= 'A') {
                return location1.getPinYin().compareTo(location2.getPinYin());
            } else {
                return -1;
            }
        }
        if (firstB <= 'Z' && firstB >= 'A') {
            return 1;
        }
        return location1.getPinYin().compareTo(location2.getPinYin());
    }

    @Override
    public int compare(Location lhs, Location rhs) {
        return comparePinYin(lhs, rhs);
    }

}
