/*
 * Links a SurfaceView to an android.hardware.Camera and a MediaRecorder, and reports to an
 * OnFragmentFinish listener. The camera opens when the surface is created and is released when the
 * surface is destroyed, so photo, torch and recording calls do nothing while no camera is held.
 * Recording unlocks the camera for MediaRecorder and starts a CountDownTimer that reports elapsed
 * time. Either the timer or the caller ends it through finishRecording, which relocks the camera
 * and reports the file as saved or too short.
 */
package com.pelvalio.classified.plugin.record;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;
import android.widget.ImageButton;

import java.io.File;
import java.io.IOException;

/**
 * Drives the camera behind the recording screen: preview on the surface, video recording to
 * videoPath (up to maxDuration ms, reporting the elapsed ms every tick), photos, switching
 * between front and back camera, and the torch.
 */
public class CameraController implements SurfaceHolder.Callback {
    /** Facing and id of the open camera; shared, so a new screen opens the one chosen last. */
    public static int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Index for Camera.open; when no camera matches the requested facing, the earlier value is
     * opened.
     */
    public static int cameraId = 0;

    private final Activity activity;
    private final String videoPath;
    private final SizeSurfaceView surfaceView;
    private final OnFragmentFinish listener;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private CountDownTimer timer;
    /**
     * Defaults: a report every 100 ms, and recording stops after 15000 ms.
     */
    private long tickInterval = 100;
    private int maxDuration = 15000;
    /**
     * Guards switching and photos during recording, and makes repeated start or finish calls
     * return early.
     */
    private boolean recording;
    private boolean torchOn;

    public CameraController(Activity activity, String videoPath, SizeSurfaceView surfaceView, OnFragmentFinish listener) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.surfaceView = surfaceView;
        this.listener = listener;
        // Opening waits for surfaceCreated, since the preview needs a live surface.
        surfaceView.getHolder().addCallback(this);
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /** Interval (ms) between the elapsed-time reports while recording. */
    public void setDuration(long interval) {
        // Non-positive values are ignored and the previous interval is kept.
        if (interval > 0) {
            tickInterval = interval;
        }
    }

    /** Longest recording in ms; recording stops and is saved when it is reached. */
    public void setMaxDuration(int maxDuration) {
        if (maxDuration > 0) {
            this.maxDuration = maxDuration;
        }
    }

    private void openCamera(int facing) {
        // Releases any open camera first so that only one camera is held at a time.
        releaseCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                cameraFacing = facing;
                break;
            }
        }
        // On any failure the camera is released and left null, so later calls become no-ops until
        // the next successful open.
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(CameraUtils.getDisplayOrientation(activity, cameraId));
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // The torch flag is reset because no camera with a lit torch is held after release.
        torchOn = false;
    }

    public void switchCamera(int facing) {
        if (!recording) {
            openCamera(facing);
        }
    }

    /** Torch on/off on the back camera; the button shows the new state as its selected state. */
    public void toggleFlash(ImageButton button) {
        // Front cameras are skipped, and the flag is left unchanged.
        if (camera == null || cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        torchOn = !torchOn;
        parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        button.setSelected(torchOn);
    }

    public void takePhoto() {
        if (camera != null && !recording) {
            camera.takePicture(null, null, (data, cam) -> {
                listener.onFrame(data);
                // The Camera API stops the preview after a picture is taken, so it is restarted
                // here.
                cam.startPreview();
            });
        }
    }

    public void startRecording() {
        if (camera == null || recording) {
            return;
        }
        try {
            // Unlocking hands the camera to MediaRecorder; releaseRecorder locks it back
            // afterwards.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
            mediaRecorder.setOrientationHint(CameraUtils.getDisplayOrientation(activity, cameraId));
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            releaseRecorder();
            return;
        }
        recording = true;
        // For example, with maxDuration 15000 and a 100 ms interval, a tick at 14900 ms remaining
        // reports 100 ms elapsed.
        timer = new CountDownTimer(maxDuration, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTimestamp(maxDuration - millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Reports the full length so the display ends exactly at the maximum before the
                // recording is saved.
                listener.onTimestamp(maxDuration);
                finishRecording(true);
            }
        };
        timer.start();
    }

    /**
     * Stops recording. With save the file goes to onFileSaved; otherwise it is deleted and the
     * screen hears that the recording was too short.
     */
    public void finishRecording(boolean save) {
        if (!recording) {
            return;
        }
        // Cleared before anything else, so a second call (for example from surfaceDestroyed after
        // the timer has finished) returns at once.
        recording = false;
        if (timer != null) {
            timer.cancel();
        }
        boolean stopped = true;
        try {
            // MediaRecorder.stop throws when no valid data was recorded, such as a stop right
            // after start; that case is handled like a discarded recording.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        releaseRecorder();
        // onRecordStop comes first in every case, followed by either onFileSaved or
        // onRecordTooShort.
        listener.onRecordStop();
        if (save && stopped) {
            listener.onFileSaved(videoPath);
        } else {
            new File(videoPath).delete();
            listener.onRecordTooShort();
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            // Relocking gives the camera back to this app for preview and photos.
            camera.lock();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(cameraFacing);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Ends any recording without saving, so the recorder lets go of the camera before the
        // camera is released.
        finishRecording(false);
        releaseCamera();
    }
}
