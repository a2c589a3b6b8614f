/*
 * Shows a bottom action sheet for a forum topic that offers either a share_wx entry or a delete
 * entry, and reports the choice through a PluginResultCallback. onCreate sizes the window,
 * compares the topic author's userId with the stored "loginId" preference to pick which entry is
 * visible, and routes all three views to onClick. onClick turns share_wx into Status.OK and delete
 * into Status.Finish, while the finish view only closes the sheet.
 */
package com.pelvalio.classified.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

public class ActionSheetDialog extends Dialog implements View.OnClickListener {
    private PluginResultCallback callback;
    private ForumTopicBean model;
    private SharedPreferences prefs;

    /**
     * The topic and its author must be non-null, since onCreate reads getAuthor().getUserId() with
     * no check. The preferences are fetched here, so the "loginId" compared later is whatever is
     * stored when onCreate runs.
     */
    public ActionSheetDialog(Context context, ForumTopicBean info, PluginResultCallback callback) {
        super(context, R.style.unp_action_sheet_dialog_style);
        this.callback = callback;
        this.model = info;
        this.prefs = MyApplication.getPreferences();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.finish) {
            if (id != R.id.layout_delete) {
                // share_wx reports Status.OK with a null message. The callback must be non-null,
                // because none of the paths check it.
                if (id == R.id.share_wx) {
                    this.callback.onResult(new PluginResult(Status.OK, null));
                    dismiss();
                    return;
                }
                // Clicks from any other view id are ignored and leave the sheet open.
                return;
            }
            // The delete entry, visible only to the author, reports Status.Finish. The finish view
            // skips the callback and only dismisses.
            this.callback.onResult(new PluginResult(Status.Finish, null));
            dismiss();
            return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.action_sheet_dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The factor of 1.0 keeps the full display width. For example, a 1080 px wide display
        // gives a 1080 px sheet.
        attributes.width = (int) (((double) defaultDisplay.getWidth()) * 1.0d);
        window.setWindowAnimations(R.style.dialog_anim);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(attributes);
        LinearLayout shareWxLayout = (LinearLayout) findViewById(R.id.share_wx);
        LinearLayout deleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
        TextView finishView = (TextView) findViewById(R.id.finish);
        // The author of the item sees the second entry instead of the first
        if (this.model.getAuthor().getUserId() == 0 || this.model.getAuthor().getUserId() != this.prefs.getInt("loginId", 0)) {
            // A userId of 0 never counts as the author, so a missing "loginId" (which defaults to
            // 0) can't match it.
            deleteLayout.setVisibility(View.GONE);
            shareWxLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
            shareWxLayout.setVisibility(View.GONE);
        }
        // All three views report to onClick on this dialog through SafeClickListener, so onClick
        // is the only place where choices are handled.
        shareWxLayout.setOnClickListener(new SafeClickListener(this));
        deleteLayout.setOnClickListener(new SafeClickListener(this));
        finishView.setOnClickListener(new SafeClickListener(this));
    }
}
