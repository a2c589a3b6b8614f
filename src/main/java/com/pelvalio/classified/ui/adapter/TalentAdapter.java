package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.common.Recruit;

import java.util.List;

/**
 * Talents an agency offers: name and sex, jobs, experience, pay, how many people, phone and the
 * review state with the refusal reason (a refused one, state 12, opens for editing from the list).
 */
public class TalentAdapter extends RecruitRowAdapter {

    public TalentAdapter(Context context, List<Recruit> talents) {
        super(context, talents);
    }

    @Override
    void bind(Row row, Recruit talent, int position) {
        showSex(row.sex, talent.getSex());
        AdapterActions.show(row.title, talent.getName() + "  " + talent.getNum() + "人");
        AdapterActions.show(row.subtitle, talent.getJob());
        AdapterActions.show(row.info, "工作经验：" + talent.getExpValue() + "  薪资：" + talent.getSalary());
        AdapterActions.show(row.extra, talent.getPhoneNum());
        AdapterActions.show(row.state, AdapterActions.stateText(talent.getState())
                + (talent.getState() == 12 && talent.getReason() != null ? "：" + talent.getReason() : ""));
    }
}
