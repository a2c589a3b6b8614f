package com.pelvalio.classified.database;

import android.content.Context;

/**
 * The name some screens use for ChatUtils: record keeps a viewed item in the browsing history,
 * init trims the history lists to their newest 100 entries.
 */
public class AnalyticsHelper extends ChatUtils {

    public static void init(Context context) {
        trimHistory(context);
    }

    public static void record(Context context, String title, String infoId, String description) {
        recordHistory(context, title, infoId, description);
    }

    public static void saveRecord(Context context, String title, String infoId, String description) {
        recordHistory(context, title, infoId, description);
    }

    public static void recordPageView(Context context, String title, String infoId, String description) {
        recordHistory(context, title, infoId, description);
    }
}
