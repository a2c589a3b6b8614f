/*
 * Builds one resume-list row per Listing, filling name, gender icon, salary, company, remark,
 * experience, price and publish date into a recycled or newly inflated view. Optional views are
 * shown or hidden on every call, so a reused row never keeps an earlier item's state. The
 * experience count comes from workYears and the year captured at construction.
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
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;

import java.util.Calendar;
import java.util.List;

public class ResumeAdapter extends BaseListAdapter<Listing> {
    private int currentYear;

    public ResumeAdapter(Context context, List<Listing> list) {
        super(context, list);
        // The year is read once here, so a list left open into a new year
        // keeps showing experience against the old year.
        this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public View getView(int position, View view, ViewGroup viewGroup) {
        View itemView;
        if (view == null) {
            itemView = this.inflater.inflate(R.layout.item_resume_list, (ViewGroup)null);
        } else {
            itemView = view;
        }

        ImageView sexIcon = (ImageView) ViewUtils.findView(itemView, R.id.iv_gender);
        TextView cname = (TextView) ViewUtils.findView(itemView, R.id.tv_cname);
        TextView date = (TextView) ViewUtils.findView(itemView, R.id.tv_date);
        TextView salary = (TextView) ViewUtils.findView(itemView, R.id.tv_salary);
        TextView company = (TextView) ViewUtils.findView(itemView, R.id.tv_company);
        TextView remark = (TextView) ViewUtils.findView(itemView, R.id.tv_remark);
        TextView workYear = (TextView) ViewUtils.findView(itemView, R.id.tv_work_year);
        TextView tvPrice = (TextView) ViewUtils.findView(itemView, R.id.tv_price);
        Listing item = this.items.get(position);
        // Type 1 gives the man icon; any other value, including the default 0, gives the female
        // icon.
        if (item.getType() == 1) {
            sexIcon.setImageResource(R.drawable.bg_man);
        } else {
            sexIcon.setImageResource(R.drawable.bg_female);
        }

        cname.setText(item.getTitle());
        salary.setText(item.getSalary());
        // Any salary other than the exact text "面议" gets "/月" appended after setText. getSalary
        // must be non-null here, since equals is called on its result.
        if (!item.getSalary().equals("面议")) {
            salary.append("/月");
        }

        company.setText(item.getCompany());
        // Empty remarks hide the view instead of leaving a blank line.
        if (item.getRemark() != null && !"".equals(item.getRemark())) {
            remark.setText(item.getRemark());
            remark.setVisibility(View.VISIBLE);
        } else {
            remark.setVisibility(View.GONE);
        }

        // The string tests guard parseInt against null and empty, and a stored "0" is rejected by
        // the numeric test. Non-numeric text makes parseInt throw NumberFormatException.
        if (item.getWorkYears() != null && !item.getWorkYears().equals("") && Integer.parseInt(item.getWorkYears()) != 0) {
            // years since the stored start year, shown as at least one year
            int years = this.currentYear - Integer.parseInt(item.getWorkYears());
            // Example: a start year equal to currentYear gives 0, which is shown as "1年工作经验".
            if (years == 0) {
                years = 1;
            }

            workYear.setText(years + "年工作经验");
            workYear.setVisibility(View.VISIBLE);
        } else {
            workYear.setVisibility(View.GONE);
        }

        // Only null and the exact text "0" hide the price; any other text, including an empty
        // string, is shown.
        if (item.getPrice() != null && !"0".equals(item.getPrice())) {
            tvPrice.setText(item.getPrice());
            tvPrice.setVisibility(View.VISIBLE);
        } else {
            tvPrice.setVisibility(View.GONE);
        }

        // Formats publishTime, not createTime as JobAdapter does.
        date.setText(TimeUtils.format(item.getPublishTime(), "yyyy-MM-dd"));
        return itemView;
    }
}
