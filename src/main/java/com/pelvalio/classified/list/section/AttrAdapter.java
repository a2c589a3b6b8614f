/*
 * Shows each OptionItem as a title row whose subtitle can be expanded and collapsed. Tapping the
 * row's layout flips the item's checked flag and calls notifyDataSetChanged; getView then reads
 * the flag to switch the icon and to show or hide the subtitle and the divider view. The expanded
 * state lives in the items, not in the views.
 */
package com.pelvalio.classified.list.section;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.list.option.OptionItem;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

public class AttrAdapter extends BaseListAdapter<OptionItem> {

    public AttrAdapter(Context context, List<OptionItem> items) {
        super(context, items);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused as they are; every call below resets the text, icon and
        // visibility from the item, so no state is carried over from another row.
        if (convertView == null) {
            convertView = inflater.inflate(2131427610, null);
        }


        TextView tvcode = (TextView) ViewUtils.findView(convertView, R.id.title);
        TextView tvtitle = (TextView) ViewUtils.findView(convertView, R.id.content);
        ImageView tvicon = (ImageView) ViewUtils.findView(convertView, R.id.right);
        LinearLayout layout =  (LinearLayout) ViewUtils.findView(convertView, 2131230923);
        View point_line = ViewUtils.findView(convertView, 2131231590);


        final OptionItem item = items.get(position);

        tvcode.setText(item.getTitle());
        tvtitle.setText(item.getSubtitle());
        if (item.isChecked()){
            tvicon.setImageResource(2131165416);
            point_line.setVisibility(View.VISIBLE);
            tvtitle.setVisibility(View.VISIBLE);
        }else {
            tvicon.setImageResource(2131165338);
            point_line.setVisibility(View.GONE);
            tvtitle.setVisibility(View.GONE);
        }



        // A new listener is set on every bind and captures this row's item, so a recycled view
        // never toggles the item it showed before.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                item.setChecked(!item.isChecked());
                notifyDataSetChanged();
            }
        });


        return convertView;
    }
}
