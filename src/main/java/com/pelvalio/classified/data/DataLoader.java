package com.pelvalio.classified.data;

import android.content.SharedPreferences;

import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.PluginResultCallback;

/**
 * Loads the home page list of the older home screen.
 */
public class DataLoader {

    /**
     * The home list of the given kind for the user's city; the stored list is reported first
     * unless refresh is asked for.
     */
    public static void loadHomeList(boolean refresh, int type, SharedPreferences prefs, PluginResultCallback callback) {
        CircleApi.getInfoList(!refresh, prefs.getString("locationCityCode", ""), "", "", "", "", "", String.valueOf(type),
                AppConfig.userHomeDataUrl, 1, 20, callback);
    }
}
