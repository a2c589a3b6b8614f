// Stand-in for the Baidu Map SDK's Polyline (not served by any registry): the code adds none, it only names the type.
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
    Polyline(BaiduMap map) {
        super(map);
    }
}
