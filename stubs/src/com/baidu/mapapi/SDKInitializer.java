// Stand-in for the Baidu Map SDK's SDKInitializer (not served by any registry): keeps the coordinate type, nothing to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
