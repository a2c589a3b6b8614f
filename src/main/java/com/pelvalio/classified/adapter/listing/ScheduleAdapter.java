/*
 * Renders each Schedule in the adapter's list as one row: a title, start and end dates, up to four
 * entry rows and a status label. getView takes the Schedule at the given position from the items
 * list held by BaseListAdapter. It reuses the recycled row view when the list supplies one and
 * otherwise inflates listitem_schedule. It then fills the texts, picks which entry rows are
 * visible from the size of the schedule's items list, and colours the texts by the schedule's
 * status.
 */
package com.pelvalio.classified.adapter.listing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

/**
 * Holds no state of its own: context, inflater and items are inherited from BaseListAdapter, and
 * the constructor hands the given list to it.
 */
public class ScheduleAdapter extends BaseListAdapter<Schedule> {

    public ScheduleAdapter(Context context, List<Schedule> items) {
        super(context, items);
    }

    /**
     * A recycled row still shows the visibility, text and colours that the previous schedule left
     * on it, so this method sets them again on each call rather than relying on the layout's
     * defaults.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        final Schedule item = items.get(position);
        View view = convertView;
        if (view == null) {
            // Inflated without a parent, so the list attaches the returned row itself; a new row
            // is inflated only when there is no view to recycle.
            view = inflater.inflate(R.layout.listitem_schedule, null);
        }
        // Every child is looked up by id on each call, whether the row is new or recycled; nothing
        // is cached on the row.
        TextView title = (TextView) ViewUtils.findView(view, R.id.title);
        TextView start_time = (TextView) ViewUtils.findView(view, R.id.start_time);
        TextView end_time = (TextView) ViewUtils.findView(view, R.id.end_time);
        LinearLayout row1 = (LinearLayout) ViewUtils.findView(view, R.id.row1);
        LinearLayout rowItem1 = (LinearLayout) ViewUtils.findView(view, R.id.rowItem1);
        LinearLayout rowItem2 = (LinearLayout) ViewUtils.findView(view, R.id.rowItem2);
        LinearLayout rowItem3 = (LinearLayout) ViewUtils.findView(view, R.id.rowItem3);
        LinearLayout rowItem4 = (LinearLayout) ViewUtils.findView(view, R.id.rowItem4);
        TextView item1 = (TextView) ViewUtils.findView(view, R.id.item1);
        TextView item2 = (TextView) ViewUtils.findView(view, R.id.item2);
        TextView item3 = (TextView) ViewUtils.findView(view, R.id.item3);
        TextView item4 = (TextView) ViewUtils.findView(view, R.id.item4);
        TextView item1_price = (TextView) ViewUtils.findView(view, R.id.item1_price);
        TextView item2_price = (TextView) ViewUtils.findView(view, R.id.item2_price);
        TextView item3_price = (TextView) ViewUtils.findView(view, R.id.item3_price);
        TextView item4_price = (TextView) ViewUtils.findView(view, R.id.item4_price);
        TextView item1_value = (TextView) ViewUtils.findView(view, R.id.item1_value);
        TextView item2_value = (TextView) ViewUtils.findView(view, R.id.item2_value);
        TextView item3_value = (TextView) ViewUtils.findView(view, R.id.item3_value);
        TextView item4_value = (TextView) ViewUtils.findView(view, R.id.item4_value);
        TextView status = (TextView) ViewUtils.findView(view, R.id.status);
        title.setText(item.getTitle());
        // Both times are long values formatted by TimeUtils with a day-level pattern, each
        // prefixed with a fixed label.
        start_time.setText("开始时间 " + TimeUtils.format(item.getStartTime(), "yyyy-MM-dd"));
        end_time.setText("结束时间 " + TimeUtils.format(item.getEndTime(), "yyyy-MM-dd"));
        // Show one row per entry, at most four
        if (item.getItems().size() == 0) {
            // No entries: the first two entry rows and row1 are collapsed with GONE, so they take
            // no space. getItems() must not be null, because its size is read before any branch
            // runs.
            rowItem2.setVisibility(View.GONE);
            rowItem1.setVisibility(View.GONE);
            row1.setVisibility(View.GONE);
        } else if (item.getItems().size() == 1) {
            // One entry: its pageIndex goes in the value column and its pageSize, after a slash,
            // in the price column; for example, pageIndex 3 and pageSize 10 show "3" and "/10".
            rowItem1.setVisibility(View.VISIBLE);
            rowItem2.setVisibility(View.GONE);
            row1.setVisibility(View.GONE);
            item1.setText(item.getItems().get(0).getKeyword());
            item1_value.setText(String.valueOf(item.getItems().get(0).getPageIndex()));
            item1_price.setText("/" + item.getItems().get(0).getPageSize());
        } else if (item.getItems().size() == 2) {
            // Two entries fill rowItem1 and rowItem2 from positions 0 and 1, and row1 stays
            // collapsed.
            rowItem2.setVisibility(View.VISIBLE);
            rowItem1.setVisibility(View.VISIBLE);
            row1.setVisibility(View.GONE);
            item1.setText(item.getItems().get(0).getKeyword());
            item1_value.setText(String.valueOf(item.getItems().get(0).getPageIndex()));
            item1_price.setText("/" + item.getItems().get(0).getPageSize());
            item2.setText(item.getItems().get(1).getKeyword());
            item2_value.setText(String.valueOf(item.getItems().get(1).getPageIndex()));
            item2_price.setText("/" + item.getItems().get(1).getPageSize());
        } else if (item.getItems().size() == 3) {
            rowItem2.setVisibility(View.VISIBLE);
            rowItem1.setVisibility(View.VISIBLE);
            rowItem3.setVisibility(View.VISIBLE);
            // With three entries the fourth cell is INVISIBLE rather than GONE, so it still takes
            // its space in the layout while showing nothing.
            rowItem4.setVisibility(View.INVISIBLE);
            row1.setVisibility(View.VISIBLE);
            item1.setText(item.getItems().get(0).getKeyword());
            item1_value.setText(String.valueOf(item.getItems().get(0).getPageIndex()));
            item1_price.setText("/" + item.getItems().get(0).getPageSize());
            item2.setText(item.getItems().get(1).getKeyword());
            item2_value.setText(String.valueOf(item.getItems().get(1).getPageIndex()));
            item2_price.setText("/" + item.getItems().get(1).getPageSize());
            item3.setText(item.getItems().get(2).getKeyword());
            item3_value.setText(String.valueOf(item.getItems().get(2).getPageIndex()));
            item3_price.setText("/" + item.getItems().get(2).getPageSize());
        } else {
            // Four or more entries: only positions 0 to 3 are drawn, so a list of six shows its
            // first four and leaves out the last two.
            rowItem2.setVisibility(View.VISIBLE);
            rowItem1.setVisibility(View.VISIBLE);
            rowItem3.setVisibility(View.VISIBLE);
            rowItem4.setVisibility(View.VISIBLE);
            row1.setVisibility(View.VISIBLE);
            item1.setText(item.getItems().get(0).getKeyword());
            item1_value.setText(String.valueOf(item.getItems().get(0).getPageIndex()));
            item1_price.setText("/" + item.getItems().get(0).getPageSize());
            item2.setText(item.getItems().get(1).getKeyword());
            item2_value.setText(String.valueOf(item.getItems().get(1).getPageIndex()));
            item2_price.setText("/" + item.getItems().get(1).getPageSize());
            item3.setText(item.getItems().get(2).getKeyword());
            item3_value.setText(String.valueOf(item.getItems().get(2).getPageIndex()));
            item3_price.setText("/" + item.getItems().get(2).getPageSize());
            item4.setText(item.getItems().get(3).getKeyword());
            item4_value.setText(String.valueOf(item.getItems().get(3).getPageIndex()));
            item4_price.setText("/" + item.getItems().get(3).getPageSize());
        }
        // Status 1 uses the primary and value colours and hides the status label. Any other value,
        // 0 included, dims the title, keywords and values and shows the label. The price texts
        // keep whatever colour they already had in both cases.
        if (item.getStatus() == 1) {
            title.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            item1.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            item2.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            item3.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            item4.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));

            // Values get their own colour here, while the other branch gives keywords and values
            // the same not-enabled colour.
            item1_value.setTextColor(ContextCompat.getColor(context, R.color.colorTextValue));
            item2_value.setTextColor(ContextCompat.getColor(context, R.color.colorTextValue));
            item3_value.setTextColor(ContextCompat.getColor(context, R.color.colorTextValue));
            item4_value.setTextColor(ContextCompat.getColor(context, R.color.colorTextValue));

            status.setVisibility(View.GONE);
        } else {
            title.setTextColor(ContextCompat.getColor(context, R.color.colorTextNotEnabled));
            item1.setTextColor(ContextCompat.getColor(context, R.color.colorTextNotEnabled));
            item2.setTextColor(ContextCompat.getColor(context, R.color.colorTextNotEnabled));
            item3.setTextColor(ContextCompat.getColor(context, R.color.colorTextNotEnabled));
            item4.setTextColor(ContextCompat.getColor(context, R.color.colorTextNotEnabled));

            item1_value.setTextColor(ContextCompat.getColor(context, R.color.colorTextNotEnabled));
            item2_value.setTextColor(ContextCompat.getColor(context, R.color.colorTextNotEnabled));
            item3_value.setTextColor(ContextCompat.getColor(context, R.color.colorTextNotEnabled));
            item4_value.setTextColor(ContextCompat.getColor(context, R.color.colorTextNotEnabled));

            status.setVisibility(View.VISIBLE);
        }

        // When a view was passed in, the same row object is returned, now filled for this
        // position.
        return view;
    }

}
