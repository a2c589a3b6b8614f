/*
 * Runs an Android CountDownTimer and forwards each tick and the finish to one CountDownListener
 * set through any of its three setters. The listener must be set before start(), because onTick
 * and onFinish call it without a null check. The interface's default methods call each other in
 * pairs, and a per-thread flag cuts the loop when neither member of a pair is overridden.
 */
package com.pelvalio.classified.json;

import android.os.CountDownTimer;

/**
 * 倒计时助手
 */
public class CountDownHelper extends CountDownTimer {
    private CountDownListener listener;

    /**
     * Per-thread flag set while handOn is running the other half of a pair. It lets the default
     * methods call each other without recursing forever.
     */
    private static final ThreadLocal<Boolean> HANDING_ON = new ThreadLocal<>();

    private static void handOn(Runnable next) {
        // A nested hand-on on the same thread returns at once. If a listener overrides neither
        // onCountTick nor onTick, the call goes onCountTick, then handOn, then onTick, then
        // onCountTick again, and that second handOn ends it doing nothing.
        if (Boolean.TRUE.equals(HANDING_ON.get())) return;
        HANDING_ON.set(Boolean.TRUE);
        try {
            next.run();
        } finally {
            // Reset in finally so an exception thrown by the listener does not leave this thread's
            // later hand-ons disabled.
            HANDING_ON.set(Boolean.FALSE);
        }
    }

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void setCountDownListener(CountDownListener listener) {
        setListener(listener);
    }

    public void setOnCountDownListener(CountDownListener listener) {
        setListener(listener);
    }

    @Override
    public void onFinish() {
        // The helper always calls the onCount* member. If only onFinish is overridden, the default
        // onCountFinish reaches it through handOn.
        listener.onCountFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onCountTick(millisUntilFinished);
    }

    /**
     * Listeners implement either onCountTick/onCountFinish or onTick/onFinish; each pair hands on
     * to the other, so the helper reaches whichever pair is implemented.
     */
    public interface CountDownListener {
        default void onCountTick(long millisUntilFinished) {
            handOn(() -> onTick(millisUntilFinished));
        }

        default void onCountFinish() {
            handOn(() -> onFinish());
        }

        default void onTick(long millisUntilFinished) {
            onCountTick(millisUntilFinished);
        }

        default void onFinish() {
            onCountFinish();
        }
    }
}
