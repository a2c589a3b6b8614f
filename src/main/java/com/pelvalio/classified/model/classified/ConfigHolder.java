/*
 * Wraps one ItemMeta; getMeta and getData return the same field, which stays null until setMeta is
 * called.
 */
package com.pelvalio.classified.model.classified;

import com.pelvalio.classified.callback.ActionCallback;

public class ConfigHolder
{
    private ItemMeta meta;

    public ConfigHolder() {

    }

    public ItemMeta getMeta() {
        return meta;
    }

    public void setMeta(ItemMeta meta) {
        this.meta = meta;
    }

    public void onStatusCallback(ActionCallback callback) {

    }

    public ItemMeta getData() {
        return meta;
    }
}
