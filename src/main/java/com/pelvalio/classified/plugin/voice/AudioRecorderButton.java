/*
 * Press-and-hold button that records a voice clip while a dialog shows the level and elapsed time.
 * A long click takes audio focus and starts the shared VoiceRecorder, whose onStarted posts
 * DURATION_MESSAGE. Handling that message shows the dialog, sets recording and starts a timer
 * thread that posts an update every 100 ms. Finger moves switch between recording and
 * want-to-cancel by distance from the button. On release, a clip of at least one second goes to
 * the callback, is cancelled, or is rejected as too short. reset clears the shared state after
 * each gesture.
 */
package com.pelvalio.classified.plugin.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pelvalio.classified.R;

@SuppressLint("AppCompatCustomView")
public class AudioRecorderButton extends Button {
    /**
     * Pixels a finger may stray above or below the button before release counts as cancelling;
     * there is no sideways margin.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;
    private static final int DURATION_MESSAGE = 272;
    private static final int UPDATE_MESSAGE = 273;
    private static final int TIMEOUT_MESSAGE = 274;

    private int state = STATE_NORMAL;
    /**
     * recording and timerThread are volatile because the timer thread reads them while the UI
     * thread changes them.
     */
    private volatile boolean recording = false;
    private volatile Thread timerThread;
    /**
     * Tells a hold that went through the long-click path apart from a plain tap.
     */
    private boolean longPressed;

    private float recordSeconds;
    private AudioRecordCallback callback;
    /**
     * Every 100 ms while recording is true, asks the handler to add 0.1 to recordSeconds and
     * refresh the dialog. For example, 15 ticks make 1.5 seconds.
     */
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {

            // The loop ends once reset clears recording or timerThread, or once a newer thread
            // replaces timerThread, so an old timer stops by itself.
            while (recording && Thread.currentThread() == timerThread) {
                try {
                    Thread.sleep(100);
                    timerHandler.obtainMessage(UPDATE_MESSAGE, Thread.currentThread()).sendToTarget();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

        }
    };

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DURATION_MESSAGE://开始计时
                    recordDialog.showRecordingDialog();
                    recording = true;
                    timerThread = new Thread(timerTask);
                    timerThread.start();
                    break;

                case UPDATE_MESSAGE:
                    // Ticks from a replaced timer thread are dropped, so only the current
                    // recording gains time.
                    if (msg.obj == timerThread) {
                        // Elapsed time counts handled ticks rather than wall time; ten ticks make
                        // 1.0 s.
                        recordSeconds += 0.1f;
                        recordDialog.updateVoiceLevel(recorder.getVolume(), recordSeconds);
                    }
                    break;

                // Posted one second after a too-short release, so the notice stays up for that
                // second.
                case TIMEOUT_MESSAGE:
                    recordDialog.dismissDialog();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private final AudioFocusHelper audioFocus;
    private final VoiceRecorder recorder;
    private final RecordDialog recordDialog;
    private final VoiceRecorder.RecorderListener recorderListener;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        recordDialog = new RecordDialog(context);
        // VoiceRecorder is a single shared instance. Only the first directory passed is used, and
        // the button pressed last takes it over with this listener.
        recorder = VoiceRecorder.getInstance(context.getExternalCacheDir() + "/ld_voice");
        // The listener is also kept in a field so each long click can attach it again to the
        // shared recorder.
        recorder.setListener(recorderListener = new VoiceRecorder.RecorderListener() {

            @Override
            public void onStarted() {
                timerHandler.sendEmptyMessage(DURATION_MESSAGE);
            }

            @Override
            public void onFinished() {
                recordDialog.dismissDialog();
                recorder.stopRecording();
                if (callback != null) {
                    callback.onRecordFinished(recordSeconds, recorder.getFilePath());
                }

                reset();
                audioFocus.abandonFocus();
            }

        });

        // Assigned after the recorder listener is built; that listener only reads audioFocus when
        // a recording ends.
        audioFocus = new AudioFocusHelper();

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onRecordStart();
                }

                longPressed = true;
                if (audioFocus.requestFocus(context) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    // Attaching again takes the shared recorder back from any other button that
                    // last set its listener.
                    recorder.setListener(recorderListener);
                    recorder.startRecording();
                }
                return false;
            }
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // setState shows the recording dialog only if recording is already true, so on a
                // fresh press only the button text changes.
                setState(STATE_RECORDING);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves change state only after the timer has started.
                if (recording) {
                    if (isOutOfBounds(x, y)) {
                        setState(STATE_WANT_TO_CANCEL);
                    } else {
                        setState(STATE_RECORDING);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap without a long press resets and leaves handling to the normal Button click
                // behaviour.
                if (!longPressed) {
                    reset();
                    return super.onTouchEvent(event);
                }

                // Also true when focus was refused or recording failed to start, since recording
                // then stays false. For example, a release after 8 ticks (0.8 s) is too short.
                if (!recording || recordSeconds < 1.0f) {
                    recordDialog.showTooShort();
                    recorder.cancelRecording();
                    timerHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, 1000L);
                } else if (state == STATE_RECORDING) {
                    recordDialog.dismissDialog();
                    recorder.stopRecording();
                    if (callback != null) {
                        callback.onRecordFinished(recordSeconds, recorder.getFilePath());
                    }

                } else if (state == STATE_WANT_TO_CANCEL) {
                    recordDialog.dismissDialog();
                    recorder.cancelRecording();
                }

                // Every release after a long press resets and abandons focus, whichever branch
                // ran.
                reset();
                audioFocus.abandonFocus();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Only a long press has started recording and taken focus, so only then is there
                // anything to cancel or give back.
                if (longPressed) {
                    recordDialog.dismissDialog();
                    recorder.cancelRecording();
                    audioFocus.abandonFocus();
                }
                reset();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setAudioRecorderCallBack(AudioRecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Both setters write the same field, so whichever was called last is the callback used.
     */
    public void setFinishRecorderCallBack(FinishRecorderCallBack callback) {
        this.callback = callback;
    }

    private void reset() {
        recording = false;
        timerThread = null;
        recordSeconds = 0;
        longPressed = false;
        setState(STATE_NORMAL);
    }

    private boolean isOutOfBounds(int x, int y) {
        // Example: with a 100-pixel-high button, y from -50 to 150 counts as inside, while x must
        // stay within 0 to the width.
        return (x < 0 || x > getWidth() || y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL);
    }

    private void setState(int stateNew) {
        // Setting the current state again does nothing, so move events don't redraw the button or
        // dialog each time.
        if (state != stateNew) {
            state = stateNew;
            switch (state) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.btn_recorder_normal);
                    setText(R.string.chat_record_normal);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.btn_recorder_normal);
                    setText(R.string.chat_record_recording);
                    if (recording) {
                        recordDialog.showRecording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundResource(R.drawable.btn_recorder_normal);
                    recordDialog.showWantToCancel();
                    setText(R.string.chat_record_recording);
                    break;
            }
        }
    }

    public interface AudioRecordCallback {

        void onRecordStart();

        void onRecordFinished(float seconds, String fileName);
    }

    /** A callback that only hears the finished recording. */
    public interface FinishRecorderCallBack extends AudioRecordCallback {
        void onFinish(float seconds, String filePath);

        @Override
        default void onRecordStart() {
        }

        @Override
        default void onRecordFinished(float seconds, String fileName) {
            onFinish(seconds, fileName);
        }
    }
}
