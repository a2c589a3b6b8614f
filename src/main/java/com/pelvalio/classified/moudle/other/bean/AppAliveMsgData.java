/*
 * Wraps a single int flag, which getIsAlive and setIsAlive read and write as the is_active field.
 */
package com.pelvalio.classified.moudle.other.bean;

public class AppAliveMsgData {

    private int is_active;

    public int getIsAlive() {
        return is_active;
    }

    public void setIsAlive(int is_active) {
        this.is_active = is_active;
    }
}
