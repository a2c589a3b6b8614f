// Stand-in for the Baidu Map SDK's Overlay (not served by any registry): something the map keeps and draws.
package com.baidu.mapapi.map;

public abstract class Overlay {
    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
