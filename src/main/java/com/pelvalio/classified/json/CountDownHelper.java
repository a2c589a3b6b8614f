package com.pelvalio.classified.json;

import android.os.CountDownTimer;

/**
 * 倒计时助手
 */
public class CountDownHelper extends CountDownTimer {
    private CountDownListener listener;

    /**
     * setListener must be called before start, because onTick and onFinish use the listener
     * without a null check.
     */
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        listener.onCountFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onCountTick(millisUntilFinished);
    }

    public interface CountDownListener {
        void onCountTick(long millisUntilFinished);

        void onCountFinish();
    }
}
