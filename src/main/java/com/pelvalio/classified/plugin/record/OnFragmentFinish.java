package com.pelvalio.classified.plugin.record;

/**
 * What the camera controller reports to the recording screen while it records or takes a photo.
 */
public interface OnFragmentFinish {
    void onRecordTooShort();

    void onRecordStop();

    void onTimestamp(long millisUntilFinished);

    void onFileSaved(String path);

    void onFrame(byte[] bytes);
}
