package com.pelvalio.classified.ui.widget.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Skip button of the launch advert: start() counts down from 5 s, showing "跳过 Ns" and one
 * second less every second, and ends on "跳过" when the time is up.
 */
public class CountDownView extends TextView {
    private static final int SECONDS = 5;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            showRemaining();
            if (remaining > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        handler.removeCallbacks(tick);
        remaining = SECONDS;
        showRemaining();
        handler.postDelayed(tick, 1000);
    }

    private void showRemaining() {
        setText(remaining > 0 ? "跳过 " + remaining + "s" : "跳过");
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
