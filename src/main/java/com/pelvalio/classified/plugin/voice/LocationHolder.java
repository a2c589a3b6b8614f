package com.pelvalio.classified.plugin.voice;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice input of the older publish pages through the iFlytek recognizer: "speak" starts
 * listening, "stop" ends the speech and "cancel" drops it. The callback gets Status.Loading with
 * the volume (Integer), Status.OK with each recognized piece of text, Status.Finish once the last
 * piece is in, and Status.Error. recognizer (also reached as client) is the running recognizer.
 */
public class LocationHolder {
    public static SpeechRecognizer recognizer;
    public static SpeechRecognizer client;

    public static void execute(String action, PluginResultCallback callback, Activity activity, int inputMode) throws JSONException {
        switch (action) {
            case "speak":
                if (recognizer != null) {
                    recognizer.cancel();
                    recognizer.destroy();
                }
                recognizer = SpeechRecognizer.createRecognizer(activity, code -> {
                });
                client = recognizer;
                recognizer.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
                recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
                recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
                recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
                // Mode 0 gives text without punctuation, other modes with it.
                recognizer.setParameter(SpeechConstant.ASR_PTT, inputMode == 0 ? "0" : "1");
                recognizer.startListening(listener(activity, callback));
                break;
            case "stop":
                if (recognizer != null) recognizer.stopListening();
                break;
            case "cancel":
                if (recognizer != null) recognizer.cancel();
                break;
        }
    }

    private static RecognizerListener listener(Activity activity, PluginResultCallback callback) {
        return new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(SpeechError error) {
                activity.runOnUiThread(() -> callback.onResult(new PluginResult(Status.Error, null)));
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                String text = extractText(results.getResultString());
                activity.runOnUiThread(() -> {
                    callback.onResult(new PluginResult(Status.OK, text));
                    if (isLast) callback.onResult(new PluginResult(Status.Finish, null));
                });
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                activity.runOnUiThread(() -> callback.onResult(new PluginResult(Status.Loading, volume)));
            }

            @Override
            public void onEvent(int type, int arg1, int arg2, Bundle obj) {
            }
        };
    }

    /** The words of a result {"ws":[{"cw":[{"w":...}]}...]}, first candidate of each. */
    static String extractText(String result) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(result).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
