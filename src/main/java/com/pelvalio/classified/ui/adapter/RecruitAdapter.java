package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.common.Recruit;

import java.util.List;

/**
 * Head-hunting orders: when placed, jobs and people wanted, the amount paid (salary) and progress
 * (status 1 finished, otherwise in progress).
 */
public class RecruitAdapter extends RecruitRowAdapter {

    public RecruitAdapter(Context context, List<Recruit> orders) {
        super(context, orders);
    }

    public void updateRecruits(List<Recruit> orders) {
        setData(orders);
    }

    @Override
    void bind(Row row, Recruit order, int position) {
        AdapterActions.show(row.title, "招聘岗位" + order.getJobNum() + "个，共" + order.getTotal() + "人");
        AdapterActions.show(row.subtitle, "￥" + order.getSalary());
        AdapterActions.show(row.time, AdapterActions.date(order.getTime()));
        AdapterActions.show(row.state, order.getStatus() == 1 ? "已完成" : "进行中");
    }
}
