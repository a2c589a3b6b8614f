/*
 * Wires every handler in the constructor, so the behaviour is live as soon as the object exists.
 * The listener, set later, hears when the panel opens and when the keyboard comes up. Each handler
 * reads the panel's visibility, and hidePanel keeps the plus button's tag in step with it. The
 * keyboard is driven through the activity's InputMethodManager, using the input's focus and window
 * token.
 */
package com.pelvalio.classified.widget.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

/**
 * Switches a chat screen between the soft keyboard and the "more" panel below the input: the plus
 * button toggles the panel (its tag is true while the panel is open), touching the input brings
 * the keyboard back, touching the message list closes both, and back closes an open panel first.
 */
public class ChatInputPanel {
    private final Activity activity;
    private final EditText input;
    private final LinearLayout panel;
    private final ImageView plusButton;
    /**
     * This may stay null, so every callback checks it first.
     */
    private PanelVisibilityChangeListener listener;

    @SuppressLint("ClickableViewAccessibility")
    public ChatInputPanel(Activity activity, EditText input, LinearLayout panel, ImageView plusButton, XListView list) {
        this.activity = activity;
        this.input = input;
        this.panel = panel;
        this.plusButton = plusButton;
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the panel is open it is closed and the keyboard raised. When it is closed,
                // the keyboard is hidden before the panel is shown.
                if (panel.getVisibility() == View.VISIBLE) {
                    hidePanel();
                    showKeyboard();
                } else {
                    hideKeyboard();
                    panel.setVisibility(View.VISIBLE);
                    // This true pairs with the false set in hidePanel.
                    plusButton.setTag(true);
                    if (listener != null) {
                        listener.onPanelShown();
                    }
                }
            }
        });
        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts once per touch, on release. Returning false leaves the event to the
                // EditText, which still takes focus itself; onKeyboardShown is reported without
                // calling showKeyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hidePanel();
                    if (listener != null) {
                        listener.onKeyboardShown();
                    }
                }
                return false;
            }
        });
        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on the first contact with the list. Returning false lets the list still
                // scroll and handle clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hidePanel();
                    hideKeyboard();
                }
                return false;
            }
        });
    }

    public void setPanelVisibilityChangeListener(PanelVisibilityChangeListener listener) {
        this.listener = listener;
    }

    /** Closes an open panel and returns true; returns false when there was none to close. */
    public boolean handleBackPressed() {
        // Only the panel is checked, so a keyboard open on its own still gives false.
        if (panel.getVisibility() == View.VISIBLE) {
            hidePanel();
            return true;
        }
        return false;
    }

    private void hidePanel() {
        // GONE, unlike INVISIBLE, also frees the panel's space in the layout.
        panel.setVisibility(View.GONE);
        plusButton.setTag(false);
    }

    private void showKeyboard() {
        // Focus comes first, because showSoftInput acts on the view that has focus.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        if (listener != null) {
            listener.onKeyboardShown();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 puts no condition on how the keyboard was shown before hiding it.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public interface PanelVisibilityChangeListener {
        void onPanelShown();

        void onKeyboardShown();
    }
}
