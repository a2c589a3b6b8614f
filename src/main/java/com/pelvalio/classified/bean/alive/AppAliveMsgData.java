/*
 * Holds one int flag, read through getIsAlive and written through setIsAlive, both backed by the
 * is_active field.
 */
package com.pelvalio.classified.bean.alive;

/**
 * app是否存活
 */
public class AppAliveMsgData {

    int is_active;

    public int getIsAlive() {
        return is_active;
    }

    public void setIsAlive(int is_active) {
        this.is_active = is_active;
    }
}
