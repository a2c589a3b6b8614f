/*
 * Binds the user's own resume rows (Listing) and turns taps on them into confirmation dialogs
 * whose outcomes go to a ResumeActionListener. getView fills the title, the one-line text, the
 * salary, the job-status badge, the completeness percent and the visibility label. It then wires
 * three click areas. The visibility area opens either a toggle dialog (TogglePublicAction) or a
 * go-complete dialog (OpenWantJobEditAction). The delete area opens a delete dialog
 * (DeleteResumeAction), and the edit area calls onShare directly. The action classes read the
 * package-visible listener field only when confirmed, so setListener may come after rows are
 * bound.
 */
package com.pelvalio.classified.resume.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.ui.bean.Listing;

import java.util.List;

public class ResumeListAdapter extends BaseListAdapter<Listing> {

    /**
     * Package-visible so the dialog actions in this package can reach it. It may be null, and each
     * use in these classes checks for null first.
     */
    ResumeActionListener listener;
    /**
     * Header height measured on the first bind and reused for every row afterwards; 0 means not
     * yet measured.
     */
    private int          itemHeight;


    public ResumeListAdapter(Context context, List<Listing> list) {
        super(context, list);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.resume_item, null);
        }

        ProgressBar progressBar = ViewUtils.findView(v, R.id.progress_resume);
        TextView status = ViewUtils.findView(v, R.id.title_resume); //邮箱
        TextView title = ViewUtils.findView(v, R.id.name); //名字
        FrameLayout frameLayout = ViewUtils.findView(v, R.id.layout_public_click);
        ImageView iconView = ViewUtils.findView(v, R.id.icon_resume_status);
        TextView numberView = ViewUtils.findView(v, R.id.number_resume); //完整百分比

        TextView stateView = ViewUtils.findView(v, R.id.state_resume);// 在职状态

        TextView hotView = ViewUtils.findView(v, R.id.hot_resume); //热门
        TextView dateView = ViewUtils.findView(v, R.id.tv_expect_wage);
        RelativeLayout llExpand = ViewUtils.findView(v, R.id.ll_expand);
        RelativeLayout llDelete = ViewUtils.findView(v, R.id.ll_delete);
        RelativeLayout ll_edit = ViewUtils.findView(v, R.id.rl_edit);
        LinearLayout ll_header = ViewUtils.findView(v, R.id.ll_header);


        Listing item = items.get(position);

        title.setText(item.getTitle());//标题（工作职位／期望职位／自定义标题）

        status.setText(item.getEmail());//简历一句话email显示的地方,（目前用于工作期望的求职意向展示）
        // getEmail must not be null here. A non-empty value appends " / " to the title, setting it
        // apart from the one-line text shown in the status view.
        if (!item.getEmail().equals("")) {
            title.append(" / ");
        }
        dateView.setText(item.getSalary());//(期望工资)
        // The salary gets "/月" (per month) unless it is the negotiable value 面议; for example, 8000
        // becomes 8000/月. getSalary must not be null.
        if (!item.getSalary().equals("面议")) {
            dateView.append("/月");
        }

        // getAge holds a job-status code here. 1 means left and available at once, 2 means
        // employed and available within the month, 3 means employed and open to offers, and 4
        // means employed and not looking. Any other value sets nothing, so a recycled view keeps
        // the previous row's badge text and colours.
        int state = item.getAge();
        switch (state) {
            case 1:
                stateView.setText("离职-随时到岗");
                stateView.setTextColor(ContextCompat.getColor(context, R.color.resume_state_depart_office_one));
                stateView.setBackgroundResource(R.drawable.corner_state_card_dispatch);
                break;
            case 2:
                stateView.setText("在职-月内到岗");
                stateView.setTextColor(ContextCompat.getColor(context, R.color.resume_state_at_service));
                stateView.setBackgroundResource(R.drawable.corner_state_card);
                break;
            case 3:
                stateView.setText("在职-考虑机会");
                stateView.setTextColor(ContextCompat.getColor(context, R.color.resume_state_at_service));
                stateView.setBackgroundResource(R.drawable.corner_state_card);
                break;
            case 4:
                stateView.setText("在职-暂不考虑");
                stateView.setTextColor(ContextCompat.getColor(context, R.color.resume_state_depart_office_two));
                stateView.setBackgroundResource(R.drawable.corner_state_card_we_chat);
                break;
        }

        // getVisitCount serves as the completeness percentage, shown both as text such as 80%完整
        // and as the progress bar value.
        numberView.setText(item.getVisitCount() + "%完整");
        progressBar.setProgress(item.getVisitCount());

        // isHot chooses the everyone-visible label on red-orange or the company-visible label on
        // green, each with its matching icon.
        if (item.isHot()) {
            hotView.setText(R.string.everyone_visible);
            hotView.setBackgroundColor(ContextCompat.getColor(context, R.color.resume_bg_red_orange));
            iconView.setImageResource(R.drawable.resume_ic_no_public);
        } else {
            hotView.setText(R.string.company_visible);
            hotView.setBackgroundColor(ContextCompat.getColor(context, R.color.resume_bg_green));
            iconView.setImageResource(R.drawable.resume_ic_public);
        }


        // The lambda captures this bind's item and position; the dialogs it opens pass them on to
        // the action objects.
        frameLayout.setOnClickListener(new SafeClickListener(view -> {
            String content;
            // A hot resume, or one with non-empty one-line text, gets the toggle dialog. It asks
            // to make the resume public when it is not hot, or to limit it to companies applied to
            // when it is hot. Any other resume counts as incomplete, and its dialog offers to open
            // the edit screen.
            if (item.isHot() || (item.getEmail() != null && !item.getEmail().isEmpty())) {
                if (!item.isHot()) { //公开状态
                    content = "是否设为公开可见？";
                } else { //招聘可见状态
                    content = "是否设为仅投递公司可见？";
                }
                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(context, content, null, null, null));
                builder.setDividerHidden(true);

                builder.setConfirmListener(new TogglePublicAction(this, item));
                builder.create().show();
            } else {
                //dialog提示去重新编辑
                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(context, "简历不完整，请完善您的简历", null, "去完善", null));
                builder.setDividerHidden(true);

                builder.setConfirmListener(new OpenWantJobEditAction(this, position));
                builder.create().show();
            }
        }));

        // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural size without a
        // parent and getMeasuredHeight becomes readable.
        ll_header.measure(0, 0);
        llExpand.measure(0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llExpand.getLayoutParams();
        // Only the first bound row sets itemHeight, so every row's expand area gets that first
        // header height even if later headers measure differently.
        if (itemHeight == 0) {
            itemHeight = ll_header.getMeasuredHeight();
        }
        params.height = itemHeight;
        llExpand.setLayoutParams(params);

        // isTop alone decides whether the expand area is shown; its height was already set to
        // itemHeight above.
        if (item.isTop()) {
            llExpand.setVisibility(View.VISIBLE);
        } else {
            llExpand.setVisibility(View.GONE);
        }

        //删除简历
        llDelete.setOnClickListener(new SafeClickListener(view -> {
                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(context, "是否删除此简历？", null, null, null));
                builder.setDividerHidden(true);

            // DeleteResumeAction gets this row's position and item and later passes the position
            // to onDelete.
            builder.setConfirmListener(new DeleteResumeAction(this, position, item));
            builder.create().show();
        }));

        // The edit area skips any dialog and hands the item straight to onShare.
        ll_edit.setOnClickListener(new SafeClickListener(view -> {
            if (listener != null) {
                listener.onShare(item);
            }
        }));

        return v;
    }

    public void setListener(ResumeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for share, visibility toggle (id plus target state 0 or 1), and delete by position.
     */
    public interface ResumeActionListener {
        void onShare(Listing item);

        /**
         * TogglePublicAction passes deliver as 0 when the item is hot and 1 otherwise.
         */
        void onTogglePublic(int id, int deliver);

        void onDelete(int position);
    }
}
