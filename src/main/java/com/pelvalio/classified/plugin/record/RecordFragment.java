/*
 * Drives a camera capture screen: it builds the controls from its layout, passes RecordStartView
 * press events to a CameraController, and reacts to the controller's results. Hold-to-record and
 * tap-to-photo events arrive through RecordListener, toolbar taps arrive through onClick, and
 * timer, saved-file and captured-frame results arrive through the OnFragmentFinish methods. A
 * saved video or photo opens a VideoPlayFragment, which replaces this fragment and is added to the
 * back stack. The current camera facing and id are read from static fields of CameraController, so
 * the toggle icon and photo rotation follow whatever the controller last set there.
 */
package com.pelvalio.classified.plugin.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.file.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Hosts the camera preview and controls. It forwards RecordStartView events to CameraController
 * and opens VideoPlayFragment to preview saved videos and photos.
 */
public class RecordFragment extends Fragment implements OnFragmentFinish, RecordStartView.RecordListener, View.OnClickListener {
    /**
     * Set only by the four-argument constructor; with the no-argument constructor these stay null,
     * 0 and false.
     */
    private String videoPath;
    private long duration;
    private int maxTime;
    /**
     * Whole seconds from the latest onTimestamp, kept as text; null until the first timestamp
     * arrives.
     */
    private String timeText;
    private boolean hasPhoto;
    private ImageView closeButton;
    private ImageButton switchButton, recordButton;
    private TextView timeLabel;
    private SizeSurfaceView surfaceView;
    private RecordStartView recordView;
    private CameraController recorder;

    public RecordFragment() {
    }

    @SuppressLint("ValidFragment")
    public RecordFragment(String videoPath, long duration, int maxTime, boolean hasPhoto) {
        this.videoPath = videoPath;
        this.duration = duration;
        this.maxTime = maxTime;
        this.hasPhoto = hasPhoto;
    }

    private void initViews(View view) {
        surfaceView = (SizeSurfaceView) view.findViewById(R.id.surface_view);
        recordView = (RecordStartView) view.findViewById(R.id.record_view);
        recordButton = (ImageButton) view.findViewById(R.id.record_video_light);
        switchButton = (ImageButton) view.findViewById(R.id.record_video_switch);
        closeButton = (ImageView) view.findViewById(R.id.record_video_close);
        timeLabel = (TextView) view.findViewById(R.id.record_video_timer);

        recordView.setOnRecordButtonListener(this);

        // The controller must exist before updateSwitchButton below, which asks it for the camera
        // count; this fragment is passed in as its callback target.
        recorder = new CameraController(getActivity(), videoPath, surfaceView, this);
        recorder.setDuration(duration);
        recorder.setMaxDuration(maxTime);

        recordView.setMaxTime(maxTime);

        closeButton.setOnClickListener(new SafeClickListener(this));
        switchButton.setOnClickListener(new SafeClickListener(this));
        recordButton.setOnClickListener(new SafeClickListener(this));

        recordView.setHasPhoto(hasPhoto);

        // Photo mode and video-only mode show different label strings until the first timestamp
        // replaces them.
        if (hasPhoto){
            timeLabel.setText(R.string.video_label);
        }else {
            timeLabel.setText(R.string.short_video_label);
        }

        updateSwitchButton();
    }

    /**
     * Hides the toggle when exactly one camera is reported; otherwise shows it with the icon for
     * the facing that is currently active.
     */
    private void updateSwitchButton() {
        if (recorder.getCameraCount() == 1) {
            switchButton.setVisibility(View.GONE);
            return;
        }
        switchButton.setVisibility(View.VISIBLE);

        int resId = CameraController.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? R.drawable.front_toggle : R.drawable.back_toggle;

        switchButton.setBackgroundResource(resId);
    }

    @Override
    public void onRecordTooShort() {
        timeLabel.setText("至少录制1秒，请重录");
    }

    @Override
    public void onRecordStart() {
        recorder.startRecording();
    }

    @Override
    public void onTakePhoto() {
        recorder.takePhoto();
    }

    /**
     * Called on every release of the record button, including a photo tap. With no timestamp yet,
     * nothing is sent. Otherwise the whole-second value decides the flag: a last timestamp of 850
     * ms gives "0" and finishRecording(false), and 2350 ms gives "2" and finishRecording(true).
     */
    @Override
    public void onRecordFinish() {
        if (timeText != null) {
            if (Integer.parseInt(timeText) < 1) {
                recorder.finishRecording(false);
            } else {
                recorder.finishRecording(true);
            }
        }
    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_video_close:
                Objects.requireNonNull(getActivity()).finish();
                break;
            case R.id.record_video_switch:
                // The requested facing is the opposite of the current static one; with a single
                // camera nothing is switched.
                if (recorder.getCameraCount() > 1) {
                    recorder.switchCamera((CameraController.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                            ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
                updateSwitchButton();
                break;
            case R.id.record_video_light: {
                // The button itself is passed in so the controller can update it, and the switch
                // icon is refreshed afterwards.
                recorder.toggleFlash(recordButton);
                updateSwitchButton();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        initViews(view);

        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTimestamp(long millisUntilFinished) {
        // Long division keeps whole seconds for timeText, while the label shows the fraction: 2350
        // ms gives "2" and 2.35 followed by the seconds suffix. A value of zero still updates
        // timeText but leaves the label unchanged.
        timeText = "" + millisUntilFinished / 1000L;
        double time = millisUntilFinished / 1000.0;
        if (time > 0) {
            timeLabel.setText(time + "秒");
        }
    }

    @Override
    public void onFileSaved(String path) {
        // VideoPlayFragment receives 0 here and 1 from onFrame, which tells the two callers apart.
        getFragmentManager().beginTransaction().replace(R.id.fragment_id, new VideoPlayFragment(path, 0, timeText), VideoPlayFragment.TAG).addToBackStack(null).commit();
    }

    /**
     * Turns raw image bytes from the camera into an upright stored photo. The bytes are decoded,
     * rotated by the display orientation for the current camera id, and re-encoded as JPEG at
     * quality 100. The result is written to a file named after the current time, to the second.
     */
    @Override
    public void onFrame(byte[] bytes) {
        try {
            Bitmap bp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Bitmap newBp = CameraUtils.rotateBitmap(CameraUtils.getDisplayOrientation(Objects.requireNonNull(getActivity()), CameraController.cameraId), bp);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            newBp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            File file = new File(FileUtils.getImagePath(getActivity(), name));
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bos.toByteArray());
            fos.close();

            // The media scanner broadcast lets other apps see the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //Android 7.0 及以上，媒体扫描广播仍需文件 URI
                uri = Uri.fromFile(file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setData(uri);
            getActivity().sendBroadcast(intent);

            // Unlike in onFileSaved, the third argument here is the camera count as text rather
            // than a time.
            getFragmentManager().beginTransaction().replace(R.id.fragment_id, new VideoPlayFragment(file.getAbsolutePath(), 1, String.valueOf(recorder.getCameraCount())),
                    VideoPlayFragment.TAG).addToBackStack(null).commit();

        } catch (IOException e) {
            // An IOException ends the method here, so no broadcast is sent and no preview opens.
            e.printStackTrace();
        }
    }
}
