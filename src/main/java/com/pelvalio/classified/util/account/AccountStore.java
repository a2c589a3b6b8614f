package com.pelvalio.classified.util.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app keeps for the signed-in user between runs, in its own preferences file: plain
 * values (put/get) and cached values that lapse after a given number of seconds
 * (putCache/getCache). clearCache removes them all.
 */
public class AccountStore {
    private static final String FILE = "account_store";
    private static final String EXPIRY = ".expiry";
    private static AccountStore instance;

    private final SharedPreferences prefs;

    private AccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).remove(key + EXPIRY).apply();
    }

    public String get(String key) {
        return getCache(key);
    }

    /**
     * Keeps the value for the given number of seconds.
     */
    public void putCache(String key, String value, int seconds) {
        prefs.edit().putString(key, value)
                .putLong(key + EXPIRY, System.currentTimeMillis() + seconds * 1000L).apply();
    }

    /**
     * The value, or null when it is absent or has lapsed; a lapsed value is removed.
     */
    public String getCache(String key) {
        long expiry = prefs.getLong(key + EXPIRY, 0);
        if (expiry != 0 && System.currentTimeMillis() > expiry) {
            removeCache(key);
            return null;
        }
        return prefs.getString(key, null);
    }

    public void removeCache(String key) {
        prefs.edit().remove(key).remove(key + EXPIRY).apply();
    }

    public void clearCache() {
        prefs.edit().clear().apply();
    }
}
