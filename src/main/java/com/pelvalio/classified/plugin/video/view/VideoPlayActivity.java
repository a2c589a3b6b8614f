/*
 * Plays a single video on one screen, using the path and optional cover image passed as intent
 * extras. initPlayer reads "video_path" and "video_image" and replaces http paths with a proxy URL
 * from the application's image loader. startPlayback sets up the player, loads the cover or a
 * frame of the video as its thumbnail, starts playback and lets the close icon finish the screen.
 * The player gets first say on back presses, and all videos are released on pause.
 */
package com.pelvalio.classified.plugin.video.view;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.videoplayer.VideoPlayer;
import com.pelvalio.videoplayer.VideoPlayerStandard;

public class VideoPlayActivity extends BaseActivity {

    private VideoPlayerStandard videoPlayer;
    private String videoPath;
    private String videoImage;

    @Override
    public void initViews() {
        setContentView(R.layout.a_videpplay);
        initPlayer();
        startPlayback();

    }

    public void initPlayer() {
        videoPlayer = findViewById(R.id.vp_video);
        videoPath = getIntent().getStringExtra("video_path");
        videoImage = getIntent().getStringExtra("video_image");
        // Only paths that start with "http" go through the proxy; local paths and a null path are
        // kept as given.
        if (videoPath != null && videoPath.startsWith("http")) {
            videoPath = MyApplication.getImageLoader(this)
                    .getProxyUrl(getIntent().getStringExtra("video_path"));
        }
    }

    private void startPlayback() {
        videoPlayer.setClose(true);
        videoPlayer.setUp(videoPath, "");
        // A non-empty cover image is used as the thumbnail; otherwise the thumbnail is taken from
        // videoPath, which may already be the proxy URL.
        if (videoImage != null && !"".equals(videoImage)) {
            String picPath = getIntent().getStringExtra("video_image");
            imageLoader.loadImage(picPath, videoPlayer.thumbImageView);
        } else {
            imageLoader.loadVideoThumb(this, videoPath, videoPlayer.thumbImageView);
        }
        videoPlayer.startVideoAfterPreloading();
        videoPlayer.iv_close.setOnClickListener(new SafeClickListener(v -> finish()));
    }

    @Override
    public void onBackPressed() {
        // A true result means the player consumed the back press, so the activity stays open.
        if (VideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released whenever the activity leaves the foreground, not only when it
        // finishes.
        VideoPlayer.releaseAllVideos();
    }
}
