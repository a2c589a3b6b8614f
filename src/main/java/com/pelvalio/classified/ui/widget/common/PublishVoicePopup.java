package com.pelvalio.classified.ui.widget.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Bottom popup shown while voice input records. show() inflates the given layout into the
 * static contentView, whose views the caller then looks up and wires; a tap outside or back
 * closes it.
 */
public class PublishVoicePopup {
    public static View contentView;
    private static PopupWindow popup;

    public static void show(Activity activity, int layoutRes) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        contentView = View.inflate(activity, layoutRes, null);
        final PopupWindow shown = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup = shown;
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popup == shown) {
                    popup = null;
                    contentView = null;
                }
            }
        });
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
