/*
 * Wraps the iFlytek SpeechRecognizer: it configures and starts a cloud dictation session on the UI
 * thread, turns each JSON result into plain text and passes events on to one RecognizerCallback.
 * startRecognition posts a StartListeningTask that creates and configures a new recognizer, then
 * starts listening with recognitionListener; stopListening and release act on that recognizer and
 * so need the task to have run first. The context given at construction must be an Activity, since
 * startRecognition casts it to post the task.
 */
package com.pelvalio.classified.speech;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 讯飞语音识别SDK对接
 *
 */

public class SpeechController implements SpeechControl {

    /**
     * Set through setCallback; each forwarding site checks it for null, so events arriving before
     * it is set are dropped.
     */
    private RecognizerCallback callback;
    private SpeechRecognizer recognizer;
    @SuppressLint("StaticFieldLeak")
    private Context context;

    SpeechController(Context context) {
        this.context = context;
    }

    public void stopListening() {
        // The recognizer is stopped before the callback hears of it, so a callback that closes its
        // UI does so after capture has ended.
        recognizer.stopListening();
        if (callback != null)
            callback.stop();
    }

    /**
     * 提取识别后的字符串
     *
     * @param result 听写回调结果
     */
    private static String extractText(String result) {
        // Each entry of "ws" contributes the "w" of its first "cw" candidate, joined without
        // separators: {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} gives "abc". Any parse error
        // is printed and the text built so far, possibly empty, is returned.
        StringBuilder builder = new StringBuilder();
        try {
            JSONTokener tokener = new JSONTokener(result);
            JSONObject root = new JSONObject(tokener);
            JSONArray words = root.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                builder.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Casts context to Activity; a controller built with any other Context fails here with
     * ClassCastException.
     */
    public void startRecognition(int mode) {
        ((Activity) context).runOnUiThread(new StartListeningTask(mode,this.context));
    }

    /**
     * 释放资源
     */
    public void release() {
        // Cancels and destroys the recognizer, then tells the callback; a new session needs
        // startRecognition again, which creates a fresh recognizer.
        recognizer.cancel();
        recognizer.destroy();
        if (callback != null)
            callback.cancel();
    }


    /**
     * Runs on each start, so every session gets a new recognizer object; initListener reports a
     * failed initialisation to the callback as an error.
     */
    private void configure(int mode,Context context) {
        // 初始化识别对象
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);

        recognizer.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写的引擎
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");

        // 设置返回类型
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");

        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");

        // 设置说话的开始响应时间
        recognizer.setParameter(SpeechConstant.VAD_BOS, "5000");

        //设置说话的结束时间
        recognizer.setParameter(SpeechConstant.VAD_EOS, "2000");

        //设置听写结果是否带标点符号
        if (mode == 0) {
            // Mode 0 turns punctuation off; any other mode, not only 1, turns it on.
            recognizer.setParameter(SpeechConstant.ASR_PTT, "0");
        } else {
            recognizer.setParameter(SpeechConstant.ASR_PTT, "1");
        }

        //设置音频保存路径
        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Every session records to the same fixed file path under an msc folder on external
        // storage.
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/classified_iat.wav");
    }

    /**
     * 听写监听器
     */
    private RecognizerListener recognitionListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            //语音识别开始
        }

        @Override
        public void onEndOfSpeech() {
            //语音识别结束
            if (callback != null)
                callback.onEndOfSpeech();

            Log.e("IFlyTek", "end");
        }

        @Override
        public void onError(SpeechError error) {
            //语音识别错误
            if (callback != null)
                callback.onError();

            Log.e("IFlyTek", "error");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Every result chunk goes to onPartialResult; the last chunk also goes to
            // onFinalResult with the same text, so onFinalResult receives only that chunk's text,
            // not the whole session joined.
            String text = extractText(results.getResultString());

            //返回结果
            if (callback != null)
                callback.onPartialResult(text);

            if (isLast) {
                if (callback != null) {
                    callback.onFinalResult(text);
                }
            }

            Log.e("IFlyTek", text);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            //返回音量
            if (callback != null)
                callback.onVolumeChanged(volume);
        }

        @Override
        public void onEvent(int type, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * 初始化监听器
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int i) {
            // Any init code other than ErrorCode.SUCCESS becomes a plain onError; the code itself
            // is not passed on.
            if (i != ErrorCode.SUCCESS) {
                if (callback != null)
                    callback.onError();

                Log.e("IFlyTek", "error");
            }
        }
    };

    void setCallback(RecognizerCallback callback) {
        this.callback = callback;
    }

    /**
     * Inner (non-static) class so run can call configure and reach the enclosing controller's
     * recognizer and recognitionListener.
     */
    public class StartListeningTask implements Runnable {
        private int mode;
        private Context context;

        StartListeningTask(int mode,Context context) {
            this.mode = mode;
            this.context = context;
        }

        @Override
        public void run() {
            // configure must come first because it creates the recognizer that startListening is
            // called on.
            configure(mode,this.context);
            recognizer.startListening(recognitionListener);
        }
    }
}
