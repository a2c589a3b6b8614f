/*
 * Speeds up repeated child lookups by keeping, in the parent view's tag, a SparseArray from view
 * id to found child, so findViewById runs once per id and parent. The other methods only forward
 * to findViewCached.
 */
package com.pelvalio.classified.json;

import android.util.SparseArray;
import android.view.View;

public class ViewUtils {
    public static <T extends View> T findViewCached(View parent, int viewId) {

        // The parent's tag must hold nothing else; any other object there fails this cast with a
        // ClassCastException.
        SparseArray<View> cache = (SparseArray<View>) parent.getTag();

        if (cache == null) {
            cache = new SparseArray<>();

            parent.setTag(cache);
        }

        View child = cache.get(viewId);
        if (child == null) {
            child = parent.findViewById(viewId);

            // A null result is stored as well, but get returns null for it, so a missing id is
            // searched again on the next call.
            cache.put(viewId, child);
        }

        // Unchecked cast: a wrong T at the call site throws ClassCastException where the caller
        // assigns the result.
        return (T) child;
    }

    public static <T extends View> T findView(View parent, int viewId) {
        return findViewCached(parent, viewId);
    }

    public static <T extends View> T find(View parent, int viewId) {
        return findViewCached(parent, viewId);
    }

    public static <T extends View> T get(View parent, int viewId) {
        return findViewCached(parent, viewId);
    }

    public static <T extends View> T findViewById(View parent, int viewId) {
        return findViewCached(parent, viewId);
    }

    public static <T extends View> T a(View parent, int viewId) {
        return findViewCached(parent, viewId);
    }
}
