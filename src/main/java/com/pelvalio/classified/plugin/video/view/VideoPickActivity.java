/*
 * Shows the device's videos in a grid and hands the tapped one's path back to the caller.
 * initViews sets the layout, binds the views, then loads the videos. Loading either shows the
 * loading layout's empty view or fills the grid through a VideoAdapter. A tap stores that video's
 * path under "TAKE_VIDEO_PATH" in the launching intent and finishes with RESULT_OK.
 */
package com.pelvalio.classified.plugin.video.view;

import android.annotation.SuppressLint;
import android.widget.GridView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.feature.video.adapter.VideoAdapter;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.file.FileUtils;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.videoplayer.Video;

import java.util.List;

/**
 * <p>
 * 选择视频Activity
 * </p>
 */
@SuppressLint("Registered")
public class VideoPickActivity extends BaseActivity {

    private GridView gridView;
    private LoadingLayout loadingLayout;

    @Override
    public void initViews() {
        setContentView(R.layout.a_video);
        // bindViews has to run before loadVideos, which uses both gridView and loadingLayout.
        bindViews();
        loadVideos();
    }

    /**
     * 根据id绑定控件
     */
    public void bindViews() {
        gridView = findViewById(R.id.gridview);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    /**
     * 得到设备上的视频
     */
    private void loadVideos() {
        // Kept final because the click lambda below reads it by position after this method
        // returns.
        final List<Video> list = FileUtils.getVideos(this);
        if (list.size() == 0) {
            loadingLayout.showNullView();
        } else {
            loadingLayout.hideNullLayout();
            VideoAdapter adapter = new VideoAdapter(this, list);
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(new SafeItemClickListener((adapterView, view, i, l) -> {
            // Position i indexes the same list given to the adapter, so the path belongs to the
            // tapped cell; the launching intent itself is reused as the result intent.
            getIntent().putExtra("TAKE_VIDEO_PATH", list.get(i).getPath());
            setResult(RESULT_OK, getIntent());
            finish();
        }));
    }

}
