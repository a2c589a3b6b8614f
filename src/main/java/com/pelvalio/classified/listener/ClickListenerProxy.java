package com.pelvalio.classified.listener;

import android.view.View;

/**
 * Hands a view's taps to the page (which is the click listener), dropping fast repeats.
 */
public class ClickListenerProxy extends SafeClickListener {
    public ClickListenerProxy(View.OnClickListener page) {
        super(page);
    }
}
