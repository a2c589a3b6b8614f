/*
 * Plays one audio file at a time through a single static MediaPlayer shared by all callers. play
 * reuses that player after a reset, or creates it with an error listener that resets it. If the
 * source can't be opened, the completion listener is called at once. release frees the player, and
 * the next play creates a new one.
 */
package com.pelvalio.classified.plugin.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class VoicePlayer {

    private static MediaPlayer player;

    public static void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void play(String path, MediaPlayer.OnCompletionListener listener) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    player.reset();
                    return false;
                }
            });
        } else {
            // Reset stops any current clip and returns the player to idle so a new data source can
            // be set.
            player.reset();
        }

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(listener);
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException ex) {
            ex.printStackTrace();
            // Only an IOException reaches here, and callers waiting for completion are still told
            // the clip ended.
            if (listener != null) {
                listener.onCompletion(player);
            }
        }
    }
}
