package com.pelvalio.classified.ui.widget.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Small popup list of actions. A tap on a row goes to the item click listener with the row's
 * position; the listener closes the popup with dismiss() when it is done.
 */
public class ActionPopup extends PopupWindow {
    private final ListView listView;

    public ActionPopup(Activity activity, List<String> items) {
        super(activity);
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        setContentView(listView);
        setWidth(activity.getResources().getDisplayMetrics().widthPixels / 3);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Opens below the anchor, right edges aligned. */
    public void show(View anchor) {
        showAsDropDown(anchor, anchor.getWidth() - getWidth(), 0);
    }

    /** Opens below the anchor, left edges aligned. */
    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }
}
