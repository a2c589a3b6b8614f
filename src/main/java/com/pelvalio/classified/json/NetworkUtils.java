/*
 * Reads device, app, network and process facts on demand and fires small system intents, keeping
 * no state of its own, so each result reflects the moment of the call. Private helpers fetch the
 * active network, this package's info, the running processes and the recent tasks, turning null
 * into null or an empty list for the public methods. Many public methods only forward to another
 * one (isNetworkConnected and isConnected to isNetworkAvailable, copyToClipboard to copyText, and
 * so on), so a change to the forwarded-to method reaches every caller. The overloads without a
 * context need x.app() to be set before they are first called.
 */
package com.pelvalio.classified.json;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import org.xutils.x;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Device, app, network and task facts the pages send or check, and small system actions
 * (clipboard, dialler, browser, settings). The calls without a context use the application that
 * MyApplication registers with xutils (x.app()).
 */
public class NetworkUtils {

    // ---- network ----

    public static boolean isNetworkAvailable(Context context) {
        // activeNetwork gives null both when there is no ConnectivityManager and when no network
        // is active; either way the answer is false.
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The network must be connected, not only active, before its type counts as Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The active network's ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...), or -1 offline. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // -1 also covers a network that is active but not yet connected.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** Keeps the network type under "networkType" in the app's preferences. */
    public static void setNetworkType(Context context, int type) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences("Classified", Context.MODE_PRIVATE).edit().putInt("networkType", type).apply();
    }

    private static NetworkInfo activeNetwork(Context context) {
        // A missing service gives null, as an offline device does, instead of throwing.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces are listed,
            // so with Wi-Fi and mobile both up the listing order picks one; any exception or no
            // match gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The Wi-Fi interface's hardware address as aa:bb:..., or "" when it is not readable. */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing wlan0 or an unreadable address both end in "".
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // The colon goes before every byte except the first.
                if (sb.length() > 0) sb.append(':');
                // %02x prints a negative byte as its unsigned value, so bytes 0x0A and 0xFF give
                // "0a:ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- device ----

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "" so getUuid and other callers never get null.
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        return getDeviceId(x.app());
    }

    /** A UUID that stays the same for this device and app (made from the device id). */
    public static String getUuid() {
        // nameUUIDFromBytes is deterministic: the same device id always gives the same UUID.
        return UUID.nameUUIDFromBytes(getDeviceId().getBytes()).toString();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getModelVersion() {
        return Build.MODEL;
    }

    public static String getDeviceOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion(Context context) {
        return getSystemVersion();
    }

    /** The screen size in pixels as "width*height". */
    public static String getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The values follow the current orientation, so width and height swap when the screen is
        // rotated; 1080 by 2340 gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    // ---- app ----

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // This app's own package is looked up, so the lookup failing is treated as a broken
            // state and rethrown unchecked instead of being handled.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppVersion() {
        return getVersionName(x.app());
    }

    /** The "CHANNEL" meta-data of the manifest, "official" when there is none. */
    public static String getChannel() {
        try {
            // Without GET_META_DATA the metaData bundle is not filled in.
            ApplicationInfo info = x.app().getPackageManager().getApplicationInfo(x.app().getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a missing key and for a value that is not a string,
            // so both fall back to "official".
            String channel = info.metaData == null ? null : info.metaData.getString("CHANNEL");
            return channel == null ? "official" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "official";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted; an empty array gives true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Lower-case hex MD5 of the file's bytes, or "" when it cannot be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads the file in 8 KB blocks so a large file is never held in memory whole.
            for (int n; (n = in.read(buffer)) > 0; ) md.update(buffer, 0, n);
            StringBuilder sb = new StringBuilder();
            // The 16 digest bytes become 32 hex characters.
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static Ringtone getRingtone(Context context) {
        return RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
    }

    // ---- processes and tasks ----

    public static String getProcessName(Context context) {
        // From API 28 the name is read directly; older devices search the running processes for
        // this pid and fall back to the package name when none matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName();
        for (ActivityManager.RunningAppProcessInfo p : runningProcesses(context)) {
            if (p.pid == Process.myPid()) return p.processName;
        }
        return context.getPackageName();
    }

    public static boolean isProcessRunning(Context context, String processName) {
        for (ActivityManager.RunningAppProcessInfo p : runningProcesses(context)) {
            // Exact, case-sensitive match on the process name among the processes the system
            // reports.
            if (p.processName.equals(processName)) return true;
        }
        return false;
    }

    /** True while this app's process is in the foreground. */
    public static boolean isForeground(Context context) {
        for (ActivityManager.RunningAppProcessInfo p : runningProcesses(context)) {
            if (p.pid == Process.myPid()) {
                // Only this app's own entry decides; any importance other than FOREGROUND, such as
                // visible or service, gives false.
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppInForeground(Context context) {
        return isForeground(context);
    }

    private static List<ActivityManager.RunningAppProcessInfo> runningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // A null list becomes empty so callers' loops simply do not run.
        return list == null ? Collections.emptyList() : list;
    }

    private static List<ActivityManager.RunningTaskInfo> tasks(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 20 tasks are requested, most recent first.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);
        return list == null ? Collections.emptyList() : list;
    }

    /** True when one of this app's tasks holds an instance of klass. */
    public static boolean isActivityRunning(Context context, Class<?> klass) {
        for (ActivityManager.RunningTaskInfo task : tasks(context)) {
            // Only each task's root and top activities are compared; an activity in the middle of
            // a task's stack does not count.
            if ((task.baseActivity != null && task.baseActivity.getClassName().equals(klass.getName()))
                    || (task.topActivity != null && task.topActivity.getClassName().equals(klass.getName()))) {
                return true;
            }
        }
        return false;
    }

    /** True when a chat screen (text or video) is the app's top activity. */
    public static boolean isChatOnTop(Context context) {
        List<ActivityManager.RunningTaskInfo> list = tasks(context);
        // Checks only the most recent task; ".*" lets any package prefix through, so
        // ".ui.MessageChatActivity" or "RtcChatActivity" matches.
        return !list.isEmpty() && list.get(0).topActivity != null
                && list.get(0).topActivity.getShortClassName().matches(".*(MessageChat|RtcChat)Activity");
    }

    /** Brings the app's task to the front. */
    public static void moveToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        // Only the first of the app's tasks is brought forward.
        if (appTasks != null && !appTasks.isEmpty()) appTasks.get(0).moveToFront();
    }

    /** Tells the app's screens (action "RED_DOT_ACTION") that target has count new items. */
    public static void notifyRedDot(Context context, Class<?> target, String count) {
        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent("RED_DOT_ACTION").setPackage(context.getPackageName());
        intent.putExtra("target", target.getName());
        // The count goes out as the given string, unparsed.
        intent.putExtra("count", count);
        context.sendBroadcast(intent);
    }

    /** Asks the launcher to show count on the app icon (the common BADGE_COUNT_UPDATE broadcast). */
    public static void setBadgeCount(int count, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // Without a launcher activity the class-name extra is left out and the broadcast carries
        // only the count and package.
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }

    // ---- system actions ----

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is the clip's description, not its content.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }

    /** Opens the dialler with the number filled in. */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number; the user must still press call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void openUrl(Context context, String url) {
        // Text containing a colon is used as a full URI; "13800000000" becomes "tel:13800000000".
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains(":") ? url : "tel:" + url)));   // its callers hand it phone numbers
    }

    /** Opens this app's page in the system settings (permissions and so on). */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a non-Activity context needs NEW_TASK, or startActivity
        // throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAppSettings(Context context) {
        openSettings(context);
    }
}
