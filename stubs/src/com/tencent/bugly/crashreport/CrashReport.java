/*
 * Stand-in for the Bugly crash-report SDK's com.tencent.bugly.crashreport.CrashReport (an outside reporting service,
 * not rebuilt here). The served SDK uploads to its vendor's hosts at start and installs a handler that ends the
 * process on an uncaught exception; this stand-in sends nothing and leaves the platform's crash handling as it is.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "crash reports are not sent (stand-in), app id " + appId);
    }
}
