/*
 * Adds a top bar to VideoPlayer, with a title and a close icon that starts hidden. setUp keeps the
 * base behaviour of storing the URL and showing the cover, then writes the title. setClose only
 * toggles the close icon's visibility. coverImage is the same view as the base thumbImageView, so
 * the base player's show and hide steps apply to whatever image callers put in it.
 */
package com.pelvalio.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * VideoPlayer with a top bar (title and an optional close button); coverImage is the cover shown
 * before playing.
 */
public class VideoPlayerStandard extends VideoPlayer {
    public final LinearLayout topBar;
    public final ImageView coverImage;
    public final ImageView iv_close;
    private final TextView titleView;

    public VideoPlayerStandard(Context context) {
        this(context, null);
    }

    public VideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the same ImageView object as thumbImageView, so VideoPlayer still hides it when
        // the video is prepared and shows it again on completion or release.
        coverImage = thumbImageView;
        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 8 dp to pixels; for example, a density of 2.0 gives 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        topBar.setPadding(padding, padding, padding, padding);
        iv_close = new ImageView(context);
        iv_close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        iv_close.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        topBar.addView(iv_close);
        topBar.addView(titleView);
        // Added after the base views, so the FrameLayout draws the bar above the video, cover and
        // play button, along the top edge.
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    public void setUp(String url, String title) {
        // The base call stores the URL and shows the cover before the title text is set.
        super.setUp(url, title);
        titleView.setText(title);
    }

    public void setClose(boolean close) {
        iv_close.setVisibility(close ? VISIBLE : GONE);
    }
}
