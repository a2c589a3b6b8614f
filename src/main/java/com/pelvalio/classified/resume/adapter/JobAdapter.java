/*
 * Builds one job-list row per Listing: title, gender badge, avatar, an optional remark, a summary
 * line, up to three tags and the creation date. getView reuses the recycled row when one is given
 * and then sets every view on each call. Optional views are shown or hidden both ways, so no value
 * or visibility from an earlier item is left behind. The summary is put together from industry,
 * salary and a count of years derived from workYears and the current calendar year.
 */
package com.pelvalio.classified.resume.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JobAdapter extends BaseListAdapter<Listing> {

    public JobAdapter(Context context, List<Listing> list) {
        super(context, list);
    }

    @Override
    @SuppressLint({"SetTextI18n", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        Listing item = this.items.get(position);
        if (convertView == null) {
            itemView = this.inflater.inflate(R.layout.item_job_list, null);
        } else {
            itemView = convertView;
        }

        CircleImageView ivIcon = (CircleImageView) ViewUtils.findView(itemView, R.id.iv_icon);
        TextView tvTitle = (TextView) ViewUtils.findView(itemView, R.id.tv_job_title);
        TextView tvTag1 = (TextView) ViewUtils.findView(itemView, R.id.tv_tag1);
        TextView tvTag2 = (TextView) ViewUtils.findView(itemView, R.id.tv_tag2);
        TextView tvTag3 = (TextView) ViewUtils.findView(itemView, R.id.tv_tag3);
        TextView tvRemark = (TextView) ViewUtils.findView(itemView, R.id.tv_job_remark);
        TextView tvDate = (TextView) ViewUtils.findView(itemView, R.id.tv_job_date);
        ImageView ivGender = (ImageView) ViewUtils.findView(itemView, R.id.tv_gender);
        TextView tvSummary = (TextView) ViewUtils.findView(itemView, R.id.tv_5);
        tvTitle.setText(item.getTitle());
        // Type 1 selects the man badge, and every other value, including the unset default 0,
        // selects the female one; the same test picks the fallback avatar below.
        if (item.getType() == 1) {
            ivGender.setImageResource(R.drawable.bg_man);
        } else {
            ivGender.setImageResource(R.drawable.bg_female);
        }
        // A null or empty image falls back to a bundled drawable chosen by type; otherwise the
        // inherited imageLoader loads the text as a URL into the round icon.
        if (item.getImage() == null || item.getImage().equals("")) {
            if (item.getType() == 1) {
                imageLoader.loadResource(Integer.valueOf(R.drawable.bg_job_man), ivIcon);
            } else {
                imageLoader.loadResource(Integer.valueOf(R.drawable.bg_job_woman), ivIcon);
            }
        } else {
            imageLoader.loadUrl(item.getImage(), ivIcon);
        }

        if (item.getRemark() != null && !item.getRemark().equals("")) {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(item.getRemark());
        } else {
            tvRemark.setVisibility(View.GONE);
        }

        // summary line joined with " · "
        List<String> list = new ArrayList();
        // Each part is added only when it has text, so an absent part leaves no empty slot between
        // separators.
        if (item.getIndustry() != null && !item.getIndustry().isEmpty()) {
            list.add(item.getIndustry());
        }

        // A salary of exactly "0" counts as absent.
        if (item.getSalary() != null && !item.getSalary().isEmpty() && !item.getSalary().equals("0")) {
            list.add(item.getSalary());
        }

        // workYears holds a start year as text. The string tests run first so parseInt never sees
        // null or empty, and a value such as "00" is still caught by the numeric test. Non-numeric
        // text makes parseInt throw NumberFormatException.
        if (item.getWorkYears() != null && !item.getWorkYears().equals("") && !item.getWorkYears().equals("0") && Integer.parseInt(item.getWorkYears()) != 0) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int diff = year - Integer.parseInt(item.getWorkYears());
            // This is the current year minus the start year; a start year equal to the current
            // year gives 0, which is shown as "1年经验" so the count never reads zero.
            if (diff == 0) {
                diff = 1;
            }

            list.add(diff + "年经验");
        }

        tvSummary.setText(StringUtils.join(list, " · "));
        // One or two tags show that many views and hide the rest; three or more show only the
        // first three.
        if (item.getTags() != null && item.getTags().size() != 0) {
            if (item.getTags().size() == 1) {
                tvTag1.setVisibility(View.VISIBLE);
                tvTag2.setVisibility(View.GONE);
                tvTag3.setVisibility(View.GONE);
                tvTag1.setText(item.getTags().get(0));
            } else if (item.getTags().size() == 2) {
                tvTag1.setVisibility(View.VISIBLE);
                tvTag2.setVisibility(View.VISIBLE);
                tvTag3.setVisibility(View.GONE);
                tvTag1.setText(item.getTags().get(0));
                tvTag2.setText(item.getTags().get(1));
            } else {
                tvTag1.setVisibility(View.VISIBLE);
                tvTag2.setVisibility(View.VISIBLE);
                tvTag3.setVisibility(View.VISIBLE);
                tvTag1.setText(item.getTags().get(0));
                tvTag2.setText(item.getTags().get(1));
                tvTag3.setText(item.getTags().get(2));
            }
        } else {
            tvTag1.setVisibility(View.GONE);
            tvTag2.setVisibility(View.GONE);
            tvTag3.setVisibility(View.GONE);
        }

        // JobAdapter dates the row by createTime, while ResumeAdapter uses publishTime.
        tvDate.setText(TimeUtils.format(item.getCreateTime(), "yyyy-MM-dd"));
        return itemView;
    }
}
