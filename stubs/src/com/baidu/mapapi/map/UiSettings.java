// Stand-in for the Baidu Map SDK's UiSettings (not served by any registry): keeps the gesture switches.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean compass = true, rotate = true, overlook = true;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlook = enabled;
    }
}
