package com.pelvalio.classified.ui.activity.person;

import android.app.Activity;

import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.ui.widget.dialog.CircleDialog;

/**
 * Asks for one line of text under a title and reports it (OK, the text) to the callback.
 */
class InputDialog {

    static void show(Activity activity, String title, ResultCallback callback) {
        new CircleDialog().showInputDialog(activity, title, "", null, callback);
    }
}
