/*
 * Each show builds a new vertical list with one TextView per string, wraps it in a PopupWindow and
 * places it at (x, y) in the anchor's window. The popup is kept in a field so an entry's click can
 * dismiss it. Because each show overwrites that field, a click always dismisses the latest popup.
 */
package com.pelvalio.classified.widget.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Long-press menu of a list row, shown at a screen point. Tapping entry i closes the menu and
 * calls onDeleteClick(anchor, row position, i).
 */
public class ContextPopupMenu {
    private final Activity activity;
    private PopupWindow popup;

    public ContextPopupMenu(Activity activity) {
        this.activity = activity;
    }

    public void show(final View anchor, final int position, int x, int y, List<String> items,
                     final PopupMenuActionListener listener) {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // This is 12dp in pixels. At density 2.0 it gives 24px, so each entry gets 48px of padding
        // at the sides and 24px at the top and bottom.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            // A final copy of i, which the click handler captures as the entry's index.
            final int index = i;
            TextView entry = new TextView(activity);
            entry.setText(items.get(i));
            entry.setPadding(padding * 2, padding, padding * 2, padding);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onDeleteClick(anchor, position, index);
                    }
                }
            });
            menu.addView(entry);
        }
        // The last argument makes the popup focusable, so it takes key events such as back;
        // outside touches are also allowed to reach it.
        popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // x and y give the menu's top-left corner, since the gravity is TOP|START. The anchor
        // supplies the window.
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }

    public interface PopupMenuActionListener {
        /** Entry {@code index} of the menu was chosen for the row at {@code position}. */
        void onDeleteClick(View view, int position, int index);

        boolean onChildLongClick(View view, View childView, int position);
    }
}
