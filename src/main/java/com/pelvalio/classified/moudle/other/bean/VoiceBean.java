/*
 * Tracks one voice message row in the UI: its id, whether it was sent by the local user, whether
 * it is playing, and references to its animation view and voice layout.
 */
package com.pelvalio.classified.moudle.other.bean;

import android.view.View;
import android.widget.RelativeLayout;

public class VoiceBean {
    private boolean isFromMe;
    private boolean isPlaying;
    private String id;
    /**
     * Holds live Android View references, so an instance stays tied to the views it was given;
     * unlike most beans here it is not Serializable.
     */
    private View animView;
    private RelativeLayout layoutVoice;

    public View getAnimView() {
        return animView;
    }

    public String getId() {
        return id;
    }

    public RelativeLayout getLayoutVoice() {
        return layoutVoice;
    }

    public boolean isFromMe() {
        return isFromMe;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setAnimView(View animView) {
        this.animView = animView;
    }

    public void setFromMe(boolean fromMe) {
        isFromMe = fromMe;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLayoutVoice(RelativeLayout layoutVoice) {
        this.layoutVoice = layoutVoice;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
