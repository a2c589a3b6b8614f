/*
 * Callback invoked when the video picture is single-clicked.
 */
package com.pelvalio.videoplayer;

/**
 * 描述：视频画面单击回调接口
 */

public interface VideoPlayOnClickListener {
    void onVideoClick();
}
