package com.pelvalio.classified.plugin.picture.album.utils;

import androidx.fragment.app.Fragment;

import com.pelvalio.classified.plugin.picture.album.permission.ActivityUtil;

/**
 * Whether the picker grid may load images again after a fling: only while its page is alive.
 */
public class ScrollUtil {
    public static boolean canLoadImage(Fragment fragment) {
        return ActivityUtil.isAlive(fragment);
    }
}
