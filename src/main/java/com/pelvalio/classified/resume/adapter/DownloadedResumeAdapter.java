/*
 * Binds rows for resume-download records (ClassifiedDetail). Each row shows the phone number, a
 * formatted timestamp and a sentence built around the remark. Rows reuse convertView when given
 * and otherwise inflate item_download_resume without a parent.
 */
package com.pelvalio.classified.resume.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

public class DownloadedResumeAdapter extends BaseListAdapter<ClassifiedDetail> {


    public DownloadedResumeAdapter(Context context, List<ClassifiedDetail> items) {
        super(context, items);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.item_download_resume, null);
        }

        ClassifiedDetail classifiedDetail      = items.get(position);
        TextView        phoneText   = ViewUtils.findView(v, R.id.textview_phone_number);
        TextView        timeText    = ViewUtils.findView(v, R.id.date);
        TextView        detailText = ViewUtils.findView(v, R.id.textview_details);

        phoneText.setText(classifiedDetail.getPhone());
        timeText.setText(TimeUtils.formatTimestamp(classifiedDetail.getTimestamp()));
        // The remark is wrapped in Chinese quotation marks after a fixed phrase saying your resume
        // was downloaded. A null remark is joined in as the text null.
        detailText.setText("下载了您的简历“" + classifiedDetail.getRemark()+"”");

        return v;
    }
}
