/*
 * Serializable place payload of a chat message: a Location from the common bean package plus a
 * free-text address.
 */
package com.pelvalio.classified.moudle.message.bean;

import com.pelvalio.classified.bean.common.Location;
import java.io.Serializable;

public class ChatMsgCoordInfo implements Serializable {
    private Location location;
    /**
     * Public, with a setter but no getter, so readers take the field directly.
     */
    public String address;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
