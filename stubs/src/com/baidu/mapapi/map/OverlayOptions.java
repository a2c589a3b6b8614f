// Stand-in for the Baidu Map SDK's OverlayOptions (not served by any registry): what BaiduMap.addOverlay builds from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay(BaiduMap map);
}
