/*
 * Records microphone audio into time-stamped AMR files in a cache directory, through one shared
 * instance. getInstance creates it on the first call and afterwards returns the same object
 * whatever directory is passed. startRecording replaces any earlier MediaRecorder, writes to a new
 * file and calls the listener's onStarted. Reaching the 61-second limit calls onFinished.
 * stopRecording keeps the file unless stopping fails, and then it deletes the file;
 * cancelRecording always deletes it. getVolume maps the peak amplitude to a level for the
 * recording dialog.
 */
package com.pelvalio.classified.plugin.voice;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceRecorder {

    private static VoiceRecorder instance;

    private MediaRecorder mediaRecorder;
    private RecorderListener listener;
    private boolean recording;
    private String filePath;
    private final String cacheDir;

    private VoiceRecorder(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static VoiceRecorder getInstance(String dir) {
        // The outer check skips the lock once the instance exists; the inner check keeps two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized (VoiceRecorder.class) {
                if (instance == null) {
                    instance = new VoiceRecorder(dir);
                }
            }
        }

        return instance;
    }

    @SuppressLint("SimpleDateFormat")
    private String createFileName() {
        SimpleDateFormat longTimeFormatter = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
        return longTimeFormatter.format(new Date()) + ".amr";
    }

    String getFilePath() {
        return filePath;
    }

    int getVolume() {
        if (recording) {
            try {
                // Multiplying before dividing keeps integer precision; peak 0 gives 1, 16384 gives
                // 1 + 114688 / 32768 = 4, and 32767 gives 1 + 6 = 7.
                return 1 + mediaRecorder.getMaxAmplitude() * 7 / 32768;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 1;
    }

    void startRecording() {
        try {
            // Stays false until start succeeds, so getVolume returns 1 during setup or after a
            // failed start.
            recording = false;
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String name = createFileName();
            File recordFile = new File(dir, name);
            filePath = recordFile.getAbsolutePath();

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 61000 ms, after which the info listener below reports the limit.
            mediaRecorder.setMaxDuration(61000);
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        listener.onFinished();
                    }
                }
            });

            mediaRecorder.prepare();
            mediaRecorder.start();

            // Set only after start succeeds, which is also the only case in which onStarted is
            // called.
            recording = true;
            if (listener != null) {
                listener.onStarted();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the recorder is freed and onStarted is never called, so a caller waiting
            // for it never begins timing.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    public void stopRecording() {
        try {
            // MediaRecorder.stop throws when no valid audio was captured, for example right after
            // start; the catch then deletes that file.
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        } catch (Exception ex) {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
                if (filePath != null) {
                    new File(filePath).delete();
                    filePath = null;
                }
            }
        }

    }

    /**
     * 取消录音
     */
    public void cancelRecording() {
        // If stopping already deleted the file, filePath is null and the delete here is skipped.
        stopRecording();
        if (filePath != null) {
            new File(filePath).delete();
            filePath = null;
        }
    }

    /**
     * Holds one listener at a time; each call replaces the previous one.
     */
    void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public interface RecorderListener {

        void onFinished();

        void onStarted();
    }

}
