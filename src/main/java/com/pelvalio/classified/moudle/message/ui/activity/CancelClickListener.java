package com.pelvalio.classified.moudle.message.ui.activity;

import android.content.DialogInterface;

/**
 * The activity argument is not stored. Clicking only cancels the dialog, so the dialog's cancel
 * listener, if any, still runs.
 */
class CancelClickListener implements DialogInterface.OnClickListener {


    CancelClickListener(MessageChatActivity activity) {
    }


    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog the dialog that received the click
     * @param which  the button that was clicked (ex.
     *               {@link DialogInterface#BUTTON_POSITIVE}) or the position
     *               of the item clicked
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
