package com.pelvalio.classified.plugin.voice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvalio.classified.R;

import java.util.Locale;

/**
 * Panel shown while a voice message records: the loudness level (1..7), the seconds recorded and
 * a hint that says whether releasing sends or cancels, or that the recording was too short.
 */
public class RecordDialog {
    private static final int MAX_LEVEL = 7;
    private final Context context;
    private Dialog dialog;
    private ProgressBar levelBar;
    private TextView timeText;
    private TextView hintText;

    public RecordDialog(Context context) {
        this.context = context;
    }

    public void showRecordingDialog() {
        dismissDialog();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.argb(200, 0, 0, 0));
        levelBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        levelBar.setMax(MAX_LEVEL);
        levelBar.setProgress(1);
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        hintText = new TextView(context);
        hintText.setTextColor(Color.WHITE);
        content.addView(levelBar, new LinearLayout.LayoutParams(padding * 6, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(timeText);
        content.addView(hintText);
        dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        showRecording();
        dialog.show();
    }

    public void showRecording() {
        if (dialog != null && dialog.isShowing()) {
            levelBar.setVisibility(View.VISIBLE);
            hintText.setText("手指上滑，取消发送");
        }
    }

    public void showWantToCancel() {
        if (dialog != null && dialog.isShowing()) {
            levelBar.setVisibility(View.GONE);
            hintText.setText("松开手指，取消发送");
        }
    }

    /** Shown also when the recording never started, until dismissDialog. */
    public void showTooShort() {
        if (dialog == null || !dialog.isShowing()) {
            showRecordingDialog();
        }
        levelBar.setVisibility(View.GONE);
        hintText.setText("录音时间过短");
    }

    public void updateVoiceLevel(int level, float seconds) {
        if (dialog != null && dialog.isShowing()) {
            levelBar.setProgress(Math.max(1, Math.min(MAX_LEVEL, level)));
            timeText.setText(String.format(Locale.CHINA, "%.0f\"", seconds));
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
