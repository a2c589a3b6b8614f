/*
 * No-op callback base whose subclasses override only the text and position events they need.
 */
package com.pelvalio.classified.callback;

public class ActionCallback {
    public void onTextSubmitted(String text) {

    }

    public void onTextChanged(String text) {

    }

    public void onPositionSelected(int position) {
    }
}
