/*
 * Builds twelve key entries in a list and a three-column GridView whose adapter draws one centred
 * TextView per entry. The adapter reads the same list that getValueList returns. So a caller maps
 * a pressed position on getGridView to its digit through that list, and treats POSITION_DELETE and
 * POSITION_BLANK by position.
 */
package com.pelvalio.classified.ui.widget.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * On-screen number pad for payment passwords: a 3-column grid whose keys are, by position,
 * 0..8 = "1".."9", 9 = blank, 10 = "0" and 11 = delete. Each key's value is the "name" entry of
 * getValueList() at its position; the screen handles presses through getGridView().
 */
public class VirtualKeyboardView extends LinearLayout {
    public static final int POSITION_BLANK = 9;
    public static final int POSITION_DELETE = 11;

    private final GridView gridView;
    private final List<Map<String, String>> valueList = new ArrayList<>();

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Fills positions 0 to 11. Position i below 9 gets the digit i + 1, so position 4 holds
        // "5". Position 10 gets "0", and positions 9 and 11 get an empty name.
        for (int i = 0; i < 12; i++) {
            Map<String, String> key = new HashMap<>();
            if (i < POSITION_BLANK) {
                key.put("name", String.valueOf(i + 1));
            } else if (i == 10) {
                key.put("name", "0");
            } else {
                key.put("name", "");
            }
            valueList.add(key);
        }
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setAdapter(new KeyAdapter());
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public List<Map<String, String>> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }

    private class KeyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused and only restyled, so the grid creates at most as many
            // views as it shows.
            TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            key.setGravity(Gravity.CENTER);
            key.setTextSize(22);
            // Converts 54 dp to pixels. At density 2.0 each key row is 108 px tall, and the int
            // cast drops any fraction.
            int height = (int) (54 * parent.getResources().getDisplayMetrics().density);
            key.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
            // The delete key's label comes from here, not from its empty "name" entry, so its
            // value stays empty for callers.
            key.setText(position == POSITION_DELETE ? "删除" : valueList.get(position).get("name"));
            return key;
        }
    }
}
