package com.pelvalio.classified.ui.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.dialog.CancelListener;
import com.pelvalio.classified.dialog.ChoiceDialog;

/**
 * Message dialog with confirm and cancel buttons (layout dlg_confirm), built on ChoiceDialog:
 * confirm calls the listener's onConfirm, cancel its onCancel, then the dialog closes. When
 * cancelable is false, back and outside taps do not close it, so one of the buttons must be
 * chosen.
 */
public class ConfirmDialog extends ChoiceDialog {

    public ConfirmDialog(Activity activity, boolean cancelable, String message, ConfirmListener listener) {
        super(new Builder(activity)
                .setContentView(messageView(activity, message))
                .setCancelable(cancelable)
                .setConfirmListener(listener)
                .setCancelListener(listener));
    }

    private static View messageView(Activity activity, String message) {
        View content = View.inflate(activity, R.layout.dlg_confirm, null);
        ((TextView) content.findViewById(R.id.tv_message)).setText(message);
        return content;
    }

    public interface ConfirmListener extends com.pelvalio.classified.dialog.ConfirmListener, CancelListener {
    }

    public interface OnConfirmListener extends ConfirmListener {
    }
}
