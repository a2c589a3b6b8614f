package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pelvalio.classified.bean.common.Recruit;

import java.util.List;

/**
 * The jobs of a head-hunting order: job, description, people found of people wanted, progress
 * (state 1 finished) and, under each, the people sent (name, sex, phone, how many).
 */
public class JobDetailAdapter extends RecruitRowAdapter {

    public JobDetailAdapter(Context context, List<Recruit> jobs) {
        super(context, jobs);
    }

    @Override
    void bind(Row row, Recruit job, int position) {
        AdapterActions.show(row.title, job.getJob());
        AdapterActions.show(row.subtitle, job.getWorkDesc());
        AdapterActions.show(row.info, "已招" + job.getNum() + "人 / 共" + job.getTotal() + "人");
        AdapterActions.show(row.state, job.getState() == 1 ? "已完成" : "进行中");
        row.list.removeAllViews();
        if (job.getList() != null && !job.getList().isEmpty()) {
            row.list.setVisibility(android.view.View.VISIBLE);
            for (Recruit worker : job.getList()) {
                TextView line = new TextView(context);
                line.setText(worker.getName() + "  " + (worker.getSex() == 1 ? "男" : "女") + "  "
                        + worker.getPhoneNum() + "  " + worker.getNum() + "人");
                row.list.addView(line);
            }
        }
    }
}
