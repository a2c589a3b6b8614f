/*
 * Reports whether the Activity behind a fragment or context is still usable, meaning it is neither
 * destroyed nor finishing. The fragment and context overloads both funnel into the private
 * Activity check.
 */
package com.pelvalio.classified.plugin.picture.album.permission;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class ActivityUtil {

    public static boolean isAlive(Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        android.app.Activity activity = fragment.getActivity();
        return isAlive(activity);
    }

    public static boolean isAlive(Context context) {
        if (context == null) {
            return true;
        }
        // A plain Context, such as an application context, has no Activity lifecycle to inspect,
        // so it counts as alive.
        if (!(context instanceof android.app.Activity)) {
            return true;
        }
        return isAlive((android.app.Activity) context);
    }

    private static boolean isAlive(android.app.Activity activity) {
        if (activity == null) {
            return true;
        }
        return !(
                activity.isDestroyed()
                        ||
                        activity.isFinishing()
        );
    }
}
