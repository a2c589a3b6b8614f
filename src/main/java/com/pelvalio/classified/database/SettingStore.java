package com.pelvalio.classified.database;

import android.content.Context;

/**
 * The name some screens use for KeyValueDao, for settings such as a followed question's state.
 */
public class SettingStore extends KeyValueDao {

    public SettingStore(Context context) {
        super(context);
    }

    public static SettingStore getInstance(Context context) {
        return new SettingStore(context);
    }

    public void put(String key, String value) {
        putValue(key, value);
    }
}
