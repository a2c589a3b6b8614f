package com.pelvalio.classified.plugin.voice;

import android.app.Activity;
import android.text.Editable;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.ResultCallback;

/**
 * Turns LocationHolder's voice results into input: the volume bar follows the voice, recognized
 * text gathers in buffer and, when speech ends, goes into the field at its cursor.
 */
public class VoiceRecognitionHandler {

    public static ResultCallback createCallback(EditText editText, StringBuffer buffer, RelativeLayout.LayoutParams volumeParams,
                                                Activity activity, TextView volumeView) {
        return result -> {
            switch (result.getStatus()) {
                case Loading:
                    // Volume 0..30 fills the bar up to 60 dp.
                    volumeParams.height = ToastUtil.dp2px(activity, 2 * (Integer) result.getMessage());
                    volumeView.setLayoutParams(volumeParams);
                    break;
                case OK:
                    buffer.append(result.getMessage());
                    break;
                case Finish:
                    Editable text = editText.getText();
                    int cursor = Math.max(0, editText.getSelectionStart());
                    text.insert(cursor, buffer);
                    buffer.setLength(0);
                    break;
                case Error:
                    ToastUtil.show(activity, "没有听清，请再说一遍", 1500L);
                    break;
                default:
                    break;
            }
        };
    }
}
