package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * Resumes on the company side: name and sex, wanted jobs, salary and experience (info), areas and
 * time. A public resume not yet opened (selected false, type "public") can be downloaded, after
 * which the list is reloaded; a downloaded one (type "down") can be deleted from the list, and an
 * emptied list is reported.
 */
public class ResumeAdapter extends RecruitRowAdapter {

    private ResumeActionListener listener;

    public ResumeAdapter(Context context, List<Recruit> resumes) {
        super(context, resumes);
    }

    public void OnEditItemClickListener(ResumeActionListener listener) {
        this.listener = listener;
    }

    @Override
    void bind(Row row, final Recruit resume, int position) {
        showSex(row.sex, resume.getSex());
        AdapterActions.show(row.title, resume.getName());
        AdapterActions.show(row.subtitle, resume.getJob());
        AdapterActions.show(row.info, resume.getInfo());
        AdapterActions.show(row.extra, resume.getArea());
        AdapterActions.show(row.time, AdapterActions.date(resume.getTime()));
        if ("public".equals(resume.getType()) && !resume.isSelected()) {
            row.detail.setVisibility(View.VISIBLE);
            row.detail.setText("下载简历");
            row.detail.setOnClickListener(v -> AdapterActions.send(context, AppConfig.resumeDownUrl, () -> {
                if (listener != null) listener.onRefresh();
            }, "id", resume.getId()));
        } else if ("down".equals(resume.getType())) {
            row.delete.setVisibility(View.VISIBLE);
            row.delete.setOnClickListener(v -> new ConfirmDialog((Activity) context, true, "确定删除这份简历吗？",
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AdapterActions.send(context, AppConfig.baseUrl + "resume/down/delete", () -> {
                                items.remove(resume);
                                notifyDataSetChanged();
                                if (items.isEmpty() && listener != null) listener.onEmpty();
                            }, "id", resume.getRid());
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show());
        }
    }

    public interface ResumeActionListener {
        void onEmpty();

        void onRefresh();
    }
}
