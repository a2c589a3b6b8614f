package com.pelvalio.classified.database;

import android.content.Context;

/**
 * The name some screens use for KeyValueDao: a string kept by key.
 */
public class DataCache extends KeyValueDao {

    public DataCache(Context context) {
        super(context);
    }

    public void save(String key, String value) {
        putValue(key, value);
    }

    public String getAsString(String key) {
        return getValue(key);
    }
}
