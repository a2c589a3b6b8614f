// Stand-in for iFlytek MSC's SpeechRecognizer (not served by any registry). There is no speech engine on this
// machine: a listening session ends with the error "no engine", unless a test has fed text with feedText, which
// the session then reports as its one, last result (in the SDK's JSON form {"ws":[{"cw":[{"w":...}]}]}).
// Results arrive later on the main thread, as the SDK's do.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final Deque<String> fed = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listening;

    /** For tests: the text the next listening session recognizes. */
    public static synchronized void feedText(String text) {
        fed.add(text);
    }

    private static synchronized String nextFed() {
        return fed.poll();
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        listening = listener;
        handler.post(() -> {
            if (listening != listener) {
                return;
            }
            String text = nextFed();
            listener.onBeginOfSpeech();
            if (text == null) {
                listening = null;
                listener.onError(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED, "no engine"));
                return;
            }
            listener.onEndOfSpeech();
            listening = null;
            listener.onResult(new RecognizerResult(toJson(text)), true);
        });
        return ErrorCode.SUCCESS;
    }

    private static String toJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("ws", new JSONArray().put(ws)).put("ls", true).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stopListening() {
    }

    public void cancel() {
        listening = null;
    }

    public boolean destroy() {
        listening = null;
        return true;
    }
}
