package com.pelvalio.classified.plugin.banner;

import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.util.List;

/**
 * Fills a Banner under the names the pages use. The long form is (banner, indicator style,
 * images, placeholder, delay ms, loop); the short forms show dots (style 1) and, with a
 * placeholder, loop every 5 s.
 */
public class BannerHelper {

    public static void showImages(Banner banner, int indicatorStyle, List<ImageBean> images, int placeholderRes, int delay, boolean loop) {
        banner.setImages(images, indicatorStyle, placeholderRes, delay, loop);
    }

    public static void setup(Banner banner, int indicatorStyle, List<ImageBean> images, int placeholderRes, int delay, boolean loop) {
        showImages(banner, indicatorStyle, images, placeholderRes, delay, loop);
    }

    public static void showBanner(Banner banner, int indicatorStyle, List<ImageBean> images, int placeholderRes, int delay, boolean loop) {
        showImages(banner, indicatorStyle, images, placeholderRes, delay, loop);
    }

    public static void bind(Banner banner, int indicatorStyle, List<ImageBean> images, int placeholderRes, int delay, boolean loop) {
        showImages(banner, indicatorStyle, images, placeholderRes, delay, loop);
    }

    public static void showImages(Banner banner, List<ImageBean> images, int placeholderRes) {
        showImages(banner, 1, images, placeholderRes, 5000, true);
    }

    public static void setBannerImages(Banner banner, List<ImageBean> images, int placeholderRes) {
        showImages(banner, images, placeholderRes);
    }

    /** Shows the images still, without moving on. */
    public static void setImages(Banner banner, List<ImageBean> images) {
        showImages(banner, 1, images, 0, 0, false);
    }

    public static void setLoopImages(Banner banner, List<ImageBean> images, int delay) {
        showImages(banner, 1, images, 0, delay, true);
    }
}
