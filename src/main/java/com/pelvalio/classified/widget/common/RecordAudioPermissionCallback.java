/*
 * Handles the outcome of the RECORD_AUDIO request by opening a SpeechDialog and appending
 * recognized speech to the field that the controller last recorded. It reads the controller's
 * shared state at the moment the result arrives, not when the callback is created.
 */
package com.pelvalio.classified.widget.common;

import android.annotation.SuppressLint;

import com.pelvalio.classified.speech.ResultListener;
import com.pelvalio.classified.speech.SpeechDialog;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.json.ViewUtil;

class RecordAudioPermissionCallback implements PluginResultCallback {
    final InputPanelController controller;
    RecordAudioPermissionCallback(InputPanelController inputPanelController) {
        controller = inputPanelController;
    }

    @Override
    public void onResult(PluginResult pluginResult) {
        // The keyboard is hidden before the dialog opens, which also triggers the controller's
        // resize listener.
        ViewUtil.hideSoftKeyboard(controller.activity);
        // inputIndex is taken from the last focus event and is passed unchanged to the dialog.
        SpeechDialog speechDialog = new SpeechDialog(controller.activity, controller.inputIndex);
        speechDialog.setResultListener(new ResultListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onFinalResult(String text) {
                // Recognized text is appended to the field's existing content rather than
                // replacing it, and the caret then moves to the end.
                controller.inputField.setText((new StringBuilder()).append(controller.inputField.getText().toString()).append(text).toString());
                controller.inputField.setSelection(controller.inputField.getText().length());
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onPartialResult(String text) {
                // Partial results are appended the same way as final ones, so each call adds its
                // text to whatever the field already holds.
                controller.inputField.setText((new StringBuilder()).append(controller.inputField.getText().toString()).append(text).toString());
                controller.inputField.setSelection(controller.inputField.getText().length());
            }
        });
        speechDialog.show();
    }
}
