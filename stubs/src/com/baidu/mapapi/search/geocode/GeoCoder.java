// Stand-in for the Baidu Map SDK's GeoCoder (not served by any registry): answers from the place list
// (search/core/places.tsv). A forward geocode finds the first place of the city whose name or address holds the
// address (or the city itself); a reverse geocode names the nearest place and lists the places within the
// option's radius (1 km unless set).
// Answers arrive later on the main thread, as the SDK's do.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        GeoCodeResult result = new GeoCodeResult();
        List<PlaceList.Place> found = PlaceList.find(option.city, option.address);
        if (found.isEmpty() && option.city != null && !option.city.isEmpty()) {
            found = PlaceList.find(option.city, "");
        }
        if (found.isEmpty() || option.address == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = found.get(0).location;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (option.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<PlaceList.Place> near = PlaceList.nearest(option.location);
            PlaceList.Place first = near.get(0);
            result.location = option.location;
            result.address = first.address;
            result.adcode = first.adcode;
            result.addressDetail.city = first.city;
            result.addressDetail.district = first.district;
            List<PoiInfo> pois = new ArrayList<>();
            for (PlaceList.Place p : near) {
                if (pois.size() < option.pageSize && DistanceUtil.getDistance(option.location, p.location) <= option.radius) {
                    pois.add(p.toPoi());
                }
            }
            result.poiList = pois;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
