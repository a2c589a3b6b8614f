// Stand-in for the Baidu Location SDK's LocationClientOption (not served by any registry): keeps the options.
package com.baidu.location;

/**
 * Only stored here; LocationClient reads needAddress, while the SDK acts on each of these options.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    boolean notify, needDescribe, needAddress, needPoiList;
    int timeOut = 12000;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationNotify(boolean notify) {
        this.notify = notify;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needDescribe = need;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }
}
