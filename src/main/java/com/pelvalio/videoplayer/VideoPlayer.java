package com.pelvalio.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Video view with a cover image and a play button. setUp gives the video, a tap on the player
 * starts or pauses it, or, with a VideoPlayOnClickListener set, is handed to that listener instead
 * (e.g. to ask for a purchase first). One player plays at a time; the static calls act on it.
 */
public class VideoPlayer extends FrameLayout {
    private static VideoPlayer current;

    public ImageView thumbImageView;
    protected final VideoView videoView;
    protected final TextView startButton;
    private VideoPlayOnClickListener clickListener;
    private String url;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new TextView(context);
        startButton.setText("▶");
        startButton.setTextSize(40);
        startButton.setTextColor(Color.WHITE);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnCompletionListener(mp -> showCover());
        setOnClickListener(v -> onPlayerClick());
    }

    /** The video to play; the title (and extra objects) are shown by subclasses. */
    public void setUp(String url, String title) {
        this.url = url;
        showCover();
    }

    public void setUp(String url, int screenType, Object... objects) {
        setUp(url, "");
    }

    public void setVideoPlayOnClickListener(VideoPlayOnClickListener listener) {
        clickListener = listener;
    }

    private void onPlayerClick() {
        if (clickListener != null) {
            clickListener.onVideoClick();
        } else if (videoView.isPlaying()) {
            videoView.pause();
            startButton.setVisibility(VISIBLE);
        } else {
            startVideo();
        }
    }

    /** Starts playing as soon as the video is ready. */
    public void startVideoAfterPreloading() {
        startVideo();
    }

    private void startVideo() {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (current == this && thumbImageView.getVisibility() == GONE) {
            videoView.start();
            startButton.setVisibility(GONE);
            return;
        }
        if (current != null && current != this) {
            current.release();
        }
        current = this;
        videoView.setVideoURI(Uri.parse(url));
        videoView.setOnPreparedListener(mp -> {
            thumbImageView.setVisibility(GONE);
            videoView.start();
        });
        startButton.setVisibility(GONE);
    }

    private void showCover() {
        thumbImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    private void release() {
        videoView.stopPlayback();
        showCover();
        if (current == this) {
            current = null;
        }
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    /** Pauses the playing video. */
    public static void stop() {
        if (current != null && current.videoView.isPlaying()) {
            current.videoView.pause();
            current.startButton.setVisibility(VISIBLE);
        }
    }

    /** Back is not taken by the player (it has no full-screen mode). */
    public static boolean backPress() {
        return false;
    }
}
