/*
 * ListView adapter for point deductions: each row shows the item's getSalary text as title, its
 * timestamp as yyyy-MM-dd HH:mm:ss, and "-N积分" from getPageIndex. A null convertView is inflated
 * without a parent, and the three views are looked up by id again on every call, reused or not.
 */
package com.pelvalio.classified.points.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.post.model.PostDetail;

import java.util.List;

public class PointDeductAdapter extends BaseListAdapter<PostDetail> {
    public PointDeductAdapter(Context context, List<PostDetail> posts) {
        super(context, posts);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_point_deduct, null);
        }
        TextView title = ViewUtils.findView(convertView, R.id.tv_title);
        TextView updateAt = ViewUtils.findView(convertView, R.id.tv_udpate_at);
        TextView amount = ViewUtils.findView(convertView, R.id.tv_amount);

        final PostDetail post = items.get(position);
        title.setText(post.getSalary());
        updateAt.setText(TimeUtils.formatTime(post.getTimestamp(), "yyyy-MM-dd HH:mm:ss"));
        // The minus is literal text, not arithmetic: getPageIndex 30 shows "-30积分".
        amount.setText("-" + post.getPageIndex() + "积分");
        return convertView;
    }
}
