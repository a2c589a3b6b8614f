package com.pelvalio.classified.ui.widget.dialog;

import android.content.Context;

import com.pelvalio.classified.dialog.ActionMenuDialog;

/**
 * The main screen's publish menu: ActionMenuDialog under the name the main screens use.
 */
public class PublishDialog extends ActionMenuDialog {

    public PublishDialog(Context context) {
        super(context);
    }
}
