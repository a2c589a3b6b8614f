package com.pelvalio.classified.speech;

/**
 * 语音识别回调
 *
 */
public interface RecognizerCallback {
    /**
     * 停止语音识别
     */
    void stop();

    /**
     * 取消语音识别
     */
    void cancel();

    /**
     * 识别出错
     */
    void onError();

    /**
     * 语音识别结束
     */
    void onEndOfSpeech();

    /**
     * 音量变更
     */
    void onVolumeChanged(int volume);

    /**
     * 部分结果回调
     */
    void onPartialResult(String result);

    /**
     * 最终结果回调
     */
    void onFinalResult(String result);
}
