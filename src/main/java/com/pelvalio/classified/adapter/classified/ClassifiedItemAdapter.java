/*
 * Fills list rows for Schedule packages. Each row shows a thumbnail, an enabled or greyed badge, a
 * price, a duration in days and a summary line built from whichever counts are positive. Rows are
 * recycled through convertView, and child views are found with ViewUtils.get. The items, inflater
 * and appConfig come from BaseListAdapter.
 */
package com.pelvalio.classified.adapter.classified;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ClassifiedItemAdapter extends BaseListAdapter<Schedule>
{
    public ClassifiedItemAdapter(Context context, List<Schedule> data) {
        super(context, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing a null parent means the row root's XML layout params are ignored; the
            // class-level SuppressLint silences that lint warning.
            convertView = inflater.inflate(R.layout.item_product_single_cloud, null);
        }

        ImageView imgThumb = ViewUtils.get(convertView, R.id.image_thumbnail);
        ImageView imgQrCode = ViewUtils.get(convertView, R.id.image_enable);
        TextView textPrice = ViewUtils.get(convertView, R.id.text_price);
        TextView textDuration = ViewUtils.get(convertView, R.id.text_duration);
        TextView textPerform = ViewUtils.get(convertView, R.id.text_title);
        View dividerLine = ViewUtils.get(convertView, R.id.divider_line);
        Schedule schedule = items.get(position);

        // Phrases are added only for positive counts, in the fixed order level, count, rank, type.
        // For example level 2, count 0, rank 5, type 0 gives two phrases joined by a full-width
        // comma, and all four at zero gives an empty summary line.
        List<String> hint = new ArrayList<>();

        if (schedule.getLevel() > 0) {
            hint.add("下载" + schedule.getLevel() + "份");
        }

        if (schedule.getCount() > 0) {
            hint.add("发布" + schedule.getCount() + "次");
        }

        if (schedule.getRank() > 0) {
            hint.add("刷新" + schedule.getRank() + "次");
        }

        if (schedule.getType() > 0) {
            hint.add("置顶" + schedule.getType() + "次");
        }

        textPerform.setText(StringUtils.join(hint, "，"));
        appConfig.loadThumbnail200(schedule.getSubtitle(), imgThumb);
        // Both branches set an image, so a recycled row never keeps the previous item's badge.
        if (schedule.isVisible()) {
            imgQrCode.setImageResource(R.drawable.btn_cloud_enable);
        } else {
            imgQrCode.setImageResource(R.drawable.btn_cloud_enable_gray);
        }

        textPrice.setText(StringUtils.formatDecimal(Double.valueOf(schedule.getMaxPrice() / 100)));
        // The leading slash makes the duration read as price per number of days next to the price
        // text.
        textDuration.setText("/" + schedule.getSortOrder() + "天");

        // Only the last row shows the divider
        if (position == items.size() - 1) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }

        return convertView;
    }
}
