/*
 * Binds short resume rows (Listing). Each row shows the title with the location appended after a
 * middle dot, and a hot badge only for hot items. It also shows a completeness figure, which
 * becomes the incomplete label 简历不完整 whenever the one-line text is null or empty.
 */
package com.pelvalio.classified.resume.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.ui.bean.Listing;

import java.util.List;

public class ResumeSummaryAdapter extends BaseListAdapter<Listing> {
    public ResumeSummaryAdapter(Context context, List<Listing> list) {
        super(context, list);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.resume_item_summary, null);
        }

        TextView titleView = ViewUtils.findView(v, R.id.title_resume); //职位
        TextView hotView   = ViewUtils.findView(v, R.id.hot_resume); //热门(认证)
        TextView numberView = ViewUtils.findView(v, R.id.number_resume); // 匹配度

        Listing item = items.get(position);

        titleView.setText(item.getTitle());

        // A null or empty location leaves the title alone, with no trailing dot.
        if (item.getLocation() != null && !"".equals(item.getLocation())) {
            titleView.append("·" + item.getLocation());
        }

        if (item.isHot()) {
            hotView.setVisibility(View.VISIBLE);
        } else {
            hotView.setVisibility(View.GONE);
        }

        if (item.getEmail() == null || item.getEmail().isEmpty()) {
            numberView.setText("简历不完整");
        } else {
            // getVisitCount is shown as a percentage; for example, 75 gives 75%.
            numberView.setText(item.getVisitCount() + "%");
        }

        return v;
    }
}
