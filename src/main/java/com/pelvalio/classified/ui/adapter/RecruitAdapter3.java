/*
 * Fills the shared recruit row for the company's own posts: title, job and salary, info, welfare,
 * résumé counts and state text. Promote and refresh appear only for states 0 and 11, while detail
 * and delete always appear. Refresh and delete post through AdapterActions.send with biztype
 * recruit and the post id; delete first asks in a ConfirmDialog, then removes the post and calls
 * onEmpty once nothing is left.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * The company's own recruitment posts: title (pinned ones marked; selected holds the pin), job,
 * people and experience (info), salary, welfare, resumes received, state with the refusal reason
 * and time. View opens the post, promote reports its id, refresh asks for a reload once the server
 * agrees, delete removes the row and reports an emptied list.
 */
public class RecruitAdapter3 extends RecruitRowAdapter {

    /**
     * Null until set and checked on every click; with no listener, a tap on refresh or delete
     * still reaches the server.
     */
    private RecruitActionListener listener;

    public RecruitAdapter3(Context context, List<Recruit> posts) {
        super(context, posts);
    }

    public void OnEditItemClickListener(RecruitActionListener listener) {
        this.listener = listener;
    }

    @Override
    void bind(Row row, final Recruit post, final int position) {
        AdapterActions.show(row.title, (post.isSelected() ? "[置顶] " : "") + post.getTitle());
        AdapterActions.show(row.subtitle, post.getJob() + "  " + post.getSalary());
        AdapterActions.show(row.info, post.getInfo());
        // Welfare tags are joined with spaces into one line.
        AdapterActions.show(row.extra, post.getWelfare() != null ? StringUtils.join(post.getWelfare(), " ") : null);
        // For example, jobNum 5 and num 2 read "…  收到简历5份，可查看2份".
        AdapterActions.show(row.time, AdapterActions.date(post.getTime()) + "  收到简历" + post.getJobNum() + "份，可查看" + post.getNum() + "份");
        // Only state 12 appends the reason, and only when one is present; for example, state 12
        // with reason R reads stateText(12) followed by "：R".
        AdapterActions.show(row.state, AdapterActions.stateText(post.getState())
                + (post.getState() == 12 && post.getReason() != null ? "：" + post.getReason() : ""));
        row.detail.setVisibility(View.VISIBLE);
        row.detail.setOnClickListener(v -> {
            if (listener != null) listener.onDetailClick(position);
        });
        // Only states 0 and 11 count as online and show promote and refresh; for example, state 12
        // hides both.
        boolean online = post.getState() == 0 || post.getState() == 11;
        row.service.setVisibility(online ? View.VISIBLE : View.GONE);
        row.service.setOnClickListener(v -> {
            if (listener != null) listener.onServiceClick(post.getId());
        });
        row.refresh.setVisibility(online ? View.VISIBLE : View.GONE);
        row.refresh.setOnClickListener(v -> AdapterActions.send(context, AppConfig.userPublishRefreshUrl, () -> {
            if (listener != null) listener.onRefresh();
        }, "biztype", "recruit", "id", post.getId()));
        row.delete.setVisibility(View.VISIBLE);
        // The context must be an Activity for the dialog cast.
        row.delete.setOnClickListener(v -> new ConfirmDialog((Activity) context, true, "删除后不可恢复，确定删除本信息吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AdapterActions.send(context, AppConfig.userPublishDeleteUrl, () -> {
                            // Removed by identity, so the right post goes even if positions
                            // shifted while the request ran; onEmpty fires only when this removal
                            // empties the list.
                            items.remove(post);
                            notifyDataSetChanged();
                            if (items.isEmpty() && listener != null) listener.onEmpty();
                        }, "biztype", "recruit", "id", post.getId());
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show());
    }

    public interface RecruitActionListener {
        void onEmpty();

        void onDetailClick(int position);

        void onRefresh();

        void onServiceClick(String id);
    }
}
