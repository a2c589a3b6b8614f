package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;

import com.pelvalio.classified.bean.common.Recruit;

import java.util.Calendar;
import java.util.List;

/**
 * Resumes received for a post: name and sex, age from the birth year, the job applied for and when.
 * In edit mode (an item's selected flag) each row has a check box; ticking it sets the checked flag
 * and reports the resume.
 */
public class ResumeListAdapter extends RecruitRowAdapter {

    private OnItemCheckListener listener;

    public ResumeListAdapter(Context context, List<Recruit> resumes) {
        super(context, resumes);
    }

    public void setOnShowItemClickListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    void bind(final Row row, final Recruit resume, int position) {
        showSex(row.sex, resume.getSex());
        AdapterActions.show(row.title, resume.getName());
        String birth = resume.getBirth();
        if (birth != null && birth.matches("\\d{4}.*")) {
            AdapterActions.show(row.info, (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4))) + "岁");
        }
        AdapterActions.show(row.subtitle, resume.getJobTitle());
        AdapterActions.show(row.time, AdapterActions.date(resume.getTime()));
        row.check.setVisibility(resume.isSelected() ? View.VISIBLE : View.GONE);
        row.check.setChecked(resume.isChecked());
        row.check.setOnClickListener(v -> {
            resume.setChecked(row.check.isChecked());
            if (listener != null) listener.onItemCheckedChanged(resume);
        });
    }

    public interface OnItemCheckListener {
        void onItemCheckedChanged(Recruit recruit);
    }
}
