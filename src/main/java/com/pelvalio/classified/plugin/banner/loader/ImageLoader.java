package com.pelvalio.classified.plugin.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * 广告图片加载
 */
public interface ImageLoader<T extends View> extends Serializable {

    /**
     * 加载图片到视图
     */
    void  //T是一个View
    display(Context context, Object imagePath, String imageView, int loadHeight, T defaultRes);
}
