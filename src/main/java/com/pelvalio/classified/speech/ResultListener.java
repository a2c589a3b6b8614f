package com.pelvalio.classified.speech;

/**
 * 结果监听
 *
 */
public interface ResultListener {
    /**
     * 部分结果回调
     */
    void onPartialResult(String result);

    /**
     * 最终结果回调
     */
    void onFinalResult(String result);
}
