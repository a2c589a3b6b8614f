/*
 * Static values used when building and signing request parameters.
 */
package com.pelvalio.okhttp.util;

public class AppConstants {

    /**
     * Common parameter
     */
    public static String appSecret = "YOUR_APP_SECRET";
    public static String serverVersion = "466";
}
