/*
 * Fills grid cells of location names taken from maps under the key "name". Two fixed positions are
 * styled differently: position 9 shows its name on a gray background, and position 11 shows the
 * fl_all layout with a gray name background. Every other cell shows its name with no background.
 */
package com.pelvalio.classified.adapter.listing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;
import java.util.Map;

public class MapItemAdapter extends BaseListAdapter<Map<String, String>>
{
    public MapItemAdapter(Context context, List<Map<String, String>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_location_grid, null);
        }

        TextView tvName = ViewUtils.get(convertView, R.id.tv_name);
        RelativeLayout layout = ViewUtils.get(convertView, R.id.fl_all);

        // The special cells are chosen by index, so they follow list order; a list shorter than
        // ten entries has none of them.
        if (position == 9) {
            layout.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(items.get(position).get("name"));
            tvName.setBackgroundColor(ContextCompat.getColor(context, R.color.back_gray));
        }
        else if (position == 11) {
            layout.setVisibility(View.VISIBLE);
            tvName.setBackgroundColor(ContextCompat.getColor(context, R.color.back_gray));
        } else {
            layout.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(items.get(position).get("name"));
            // Resource id 0 removes the background, clearing the gray that a recycled cell may
            // carry from position 9 or 11.
            tvName.setBackgroundResource(0);
        }

        return convertView;
    }
}
