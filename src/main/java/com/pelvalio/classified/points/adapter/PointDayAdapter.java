/*
 * RecyclerView adapter with one row per item, showing a "+N" amount from getPageIndex and a day
 * label. The first row reads "今天" and every other row shows an MM.dd date. Dates count forward
 * from the Date taken once in the constructor, so the labels stay relative to when the adapter was
 * built, not to when a row is bound. Topped items get a red background with white text, and the
 * rest get white with black.
 */
package com.pelvalio.classified.points.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.post.model.PostDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PointDayAdapter extends RecyclerView.Adapter<PointDayAdapter.DayViewHolder> {
    private Context context;

    private List<PostDetail> items;

    /**
     * Reference moment for every row; it is assigned only in the constructor.
     */
    private Date date;

    public PointDayAdapter(List<PostDetail> items, Context context) {
        this.items = items;
        this.context = context;

        date = new Date();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        final PostDetail item = items.get(position);

        // getPageIndex 5 shows "+5"; the plus is literal text, so 0 shows "+0".
        holder.amountText.setText("+" + item.getPageIndex());
        if (position == 0) {
            holder.dayText.setText("今天");
        } else {
            // Each row shows the day that lies "position" days after today
            long dateSeconds = (date.getTime() / 1000) + 24 * 3600L * position;
            // For example, position 3 adds 3 × 86,400 = 259,200 seconds. Dividing by 1000 first
            // drops the milliseconds. The Date is formatted as "MM.dd" in the default time zone.
            holder.dayText.setText(formatDate(new Date(dateSeconds * 1000)));
        }

        // Both branches set the background and the text color, so a recycled holder never keeps
        // the style of the row it showed before.
        if (item.isTopped()) {
            holder.amountText.setBackgroundResource(R.drawable.shape_bg_red);
            holder.amountText.setTextColor(Color.WHITE);
        } else {
            holder.amountText.setBackgroundResource(R.drawable.shape_bg_white);
            holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.listitem_points_day, parent, false);
        return new DayViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;
        TextView amountText;

        DayViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day);
            amountText = itemView.findViewById(R.id.tv_amount);
        }
    }

    private String formatDate(Date date) {
        // A new SimpleDateFormat is built on each call with the default locale; 3 March renders as
        // "03.03".
        DateFormat format = new SimpleDateFormat("MM.dd");
        return format.format(date);
    }
}
