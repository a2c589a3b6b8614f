/*
 * Binds resume overview cards (Listing): gender icon and avatar, name, expected salary, one-line
 * text, age, years of work experience, wanted city and update date. currentYear is read once in
 * the constructor and turns a start-of-work year into years of experience. Rows whose id is 0 hide
 * the gender icon, the avatar and the salary.
 */
package com.pelvalio.classified.resume.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.ui.bean.Listing;

import java.util.Calendar;
import java.util.List;

public class ResumeOverviewAdapter extends BaseListAdapter<Listing> {

    private int currentYear;

    public ResumeOverviewAdapter(Context context, List<Listing> items) {
        super(context, items);

        // Read at construction, so an adapter kept past a year change keeps the year it started
        // with.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.resume_item_overview, null);
        }

        ImageView iconMale       = ViewUtils.findView(v, R.id.icon_male_female);
        ImageView headImg        = ViewUtils.findView(v, R.id.img_head);
        TextView  textViewName   = ViewUtils.findView(v, R.id.name);
        TextView  timeView       = ViewUtils.findView(v, R.id.date);
        TextView  tv_expect_wage = ViewUtils.findView(v, R.id.tv_expect_wage);
        TextView  tv_hint        = ViewUtils.findView(v, R.id.tv_hint);
        TextView  tv_age_sort    = ViewUtils.findView(v, R.id.tv_age_sort);
        TextView  tv_work_time   = ViewUtils.findView(v, R.id.tv_work_time);
        TextView  tv_want_city   = ViewUtils.findView(v, R.id.tv_want_city);
        TextView  tv_titile      = ViewUtils.findView(v, R.id.tv_show_title);


        Listing item = items.get(position);

        // Type 1 selects the male icon and male default avatar; any other value selects the female
        // ones.
        if (item.getType() == 1) {
            iconMale.setImageResource(R.drawable.resume_ic_male);
        } else {
            iconMale.setImageResource(R.drawable.resume_ic_female);
        }

        // A null image leaves the avatar view untouched, so a recycled view keeps its previous
        // image. An empty string loads the gender default, and anything else is loaded as a URL.
        if (item.getImage() != null) {
            if (item.getImage().equals("")) {
                if (item.getType() == 1) {
                    imageLoader.loadResource(R.drawable.merchant_avatar_name_male_default, headImg);
                } else {
                    imageLoader.loadResource(R.drawable.merchant_avatar_name_female_default, headImg);
                }
            } else {
                imageLoader.loadUrl(item.getImage(), headImg);
            }
        }
        textViewName.setText(item.getTitle());                                     //名字

        // A null salary hides the title label and clears the salary text; an empty string still
        // shows both.
        if (item.getSalary() != null) {
            tv_titile.setVisibility(View.VISIBLE);
            tv_expect_wage.setText(item.getSalary());
        } else {
            tv_titile.setVisibility(View.GONE);
            tv_expect_wage.setText("");
        }
        tv_hint.setText(item.getEmail());//(一句话)

        // The age text is set in both branches but shown only when it is non-null and non-empty.
        if (item.getBirthYear() != null && !"".equals(item.getBirthYear())) {
            tv_age_sort.setText(item.getBirthYear());//年龄
            tv_age_sort.setVisibility(View.VISIBLE);
        } else {
            tv_age_sort.setText(item.getBirthYear());//年龄
            tv_age_sort.setVisibility(View.GONE);
        }

        // getWorkYears is read as the year work began, and parseInt throws NumberFormatException
        // on non-numeric text. Experience is currentYear minus that year. A start year equal to
        // the current year gives 0, shown as 1; a later start year gives a negative count, shown
        // as it is.
        if (item.getWorkYears() != null && !"".equals(item.getWorkYears()) && Integer.parseInt(item.getWorkYears()) != 0) {
            int work_time = currentYear - Integer.parseInt(item.getWorkYears());//工作时间
            if (work_time == 0) {
                work_time = 1;
            }
            tv_work_time.setText(work_time + "年工作经验");
            tv_work_time.setVisibility(View.VISIBLE);
        } else {
            tv_work_time.setVisibility(View.GONE);
        }
        // getPriceText holds the wanted city here; null or the text 0 hides it.
        if (item.getPriceText() != null && !"0".equals(item.getPriceText())) {
            tv_want_city.setText(item.getPriceText());
            tv_want_city.setVisibility(View.VISIBLE);
        } else {
            tv_want_city.setVisibility(View.GONE);
        }

        // Shows the create time as yyyy-MM-dd followed by 更新 (updated).
        timeView.setText(TimeUtils.format(item.getCreateTime(), "yyyy-MM-dd") + "更新");

        // Rows with id 0 hide the icon, avatar and salary, even though those were filled in above.
        if (item.getId() != 0) {
            iconMale.setVisibility(View.VISIBLE);
            headImg.setVisibility(View.VISIBLE);
            tv_expect_wage.setVisibility(View.VISIBLE);
        } else {
            iconMale.setVisibility(View.GONE);
            headImg.setVisibility(View.GONE);
            tv_expect_wage.setVisibility(View.GONE);
        }

        return v;
    }
}
