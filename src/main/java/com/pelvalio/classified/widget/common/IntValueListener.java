/*
 * Callback that receives a single int each time a value changes.
 */
package com.pelvalio.classified.widget.common;

public interface IntValueListener {
    void onValueChanged(int value);
}
