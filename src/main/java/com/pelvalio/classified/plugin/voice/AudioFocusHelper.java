/*
 * Holds transient music-stream audio focus for a short task such as a voice recording.
 * requestFocus gets the AudioManager and a listener that ignores focus changes, creating each only
 * once, and returns the request result. abandonFocus returns focus with that same listener object
 * and does nothing if requestFocus never ran.
 */
package com.pelvalio.classified.plugin.voice;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {

    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioManager audioManager;

    public AudioFocusHelper() {
    }

    public int requestFocus(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (focusListener == null) {
            focusListener = focusChange -> {

            };
        }

        return audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void abandonFocus() {
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
