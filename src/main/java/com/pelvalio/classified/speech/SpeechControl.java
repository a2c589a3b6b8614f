package com.pelvalio.classified.speech;

/**
 * 语音识别控制
 *
 */
public interface SpeechControl {
}
