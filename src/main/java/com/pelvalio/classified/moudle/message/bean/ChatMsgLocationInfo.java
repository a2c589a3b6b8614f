/*
 * Place payload of a chat message, set once in the constructor and only read afterwards. Unlike
 * ChatMsgCoordInfo, it uses the moudle.other.bean Location.
 */
package com.pelvalio.classified.moudle.message.bean;

import com.pelvalio.classified.moudle.other.bean.Location;
import java.io.Serializable;

public class ChatMsgLocationInfo implements Serializable {
    private Location location;
    private String address;

    public ChatMsgLocationInfo(Location location, String address) {
        this.location = location;
        this.address = address;
    }

    public Location getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
