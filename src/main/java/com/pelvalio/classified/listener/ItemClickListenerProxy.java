package com.pelvalio.classified.listener;

import android.widget.AdapterView;

/**
 * Hands a list's item taps to the page (which is the item-click listener), dropping fast repeats.
 */
public class ItemClickListenerProxy extends SafeItemClickListener {
    public ItemClickListenerProxy(AdapterView.OnItemClickListener page) {
        super(page);
    }
}
