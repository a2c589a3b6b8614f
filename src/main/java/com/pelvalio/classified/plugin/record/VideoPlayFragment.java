/*
 * Shows a preview of a recorded video or a captured picture and lets the user accept or cancel it.
 * The file path, media type and extra value come from the constructor fields, not from arguments.
 * initViews turns mediaType 0 into a looping VideoView and mediaType 1 into a rotated still image.
 * Both buttons call back into the hosting RecordVideoActivity, and "use" only goes through for
 * videos.
 */
package com.pelvalio.classified.plugin.record;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.pelvalio.classified.R;

public class VideoPlayFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = VideoPlayFragment.class.getSimpleName();
    private VideoView videoView;
    private ImageView photoView;
    private ImageView cancelButton;
    private ImageView useButton;
    private String filePath;
    /**
     * Only 1 selects a 270-degree turn; any other value, including the default 0, gives 90
     * degrees.
     */
    private int rotation;
    private int mediaType;
    //预览附带参数
    private String extra;

    public VideoPlayFragment() {
    }

    @SuppressLint("ValidFragment")
    public VideoPlayFragment(String filePath, int mediaType, String extra) {
        this.filePath = filePath;
        this.mediaType = mediaType;
        this.extra = extra;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_play, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        videoView = (VideoView) view.findViewById(R.id.video_play);
        photoView = (ImageView) view.findViewById(R.id.photo_play);
        cancelButton = (ImageView) view.findViewById(R.id.video_cancel);
        useButton = (ImageView) view.findViewById(R.id.video_use);
        cancelButton.setOnClickListener(this);
        useButton.setOnClickListener(this);

        //play video
        if (mediaType == 0) {
            videoView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            videoView.setVideoURI(Uri.parse(filePath));
            videoView.start();

            //循环播放
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                }
            });
            // If playback still completes, the same file is set again and started, so the preview
            // keeps playing.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.setVideoPath(filePath);
                    videoView.start();
                }
            });

        }
        //picture preview
        else if (mediaType == 1) {
            videoView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            // If the file cannot be decoded, the image view is left empty.
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            // The turn pivots on the bitmap's centre, for example (960, 540) for a 1920x1080
            // image, and createBitmap sizes the result to fit the rotated content.
            matrix.setRotate(rotation == 1 ? 270 : 90, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
            // If memory runs out while building the rotated copy, the error is swallowed and no
            // image is shown.
            try {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                photoView.setImageBitmap(rotated);
            } catch (OutOfMemoryError e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_use) {
            useVideo();
        } else if (id == R.id.video_cancel) {
            cancelRecord();
        }

    }

    public void cancelRecord() {
        ((RecordVideoActivity) getActivity()).cancelPreview();
    }

    public void useVideo() {
        RecordVideoActivity activity = (RecordVideoActivity) getActivity();
        // Nothing is handed back for picture previews or once the activity is gone or finishing.
        if (activity != null && !activity.isFinishing() && mediaType == 0) {
            activity.useVideo(filePath, extra);
        }
    }
}
