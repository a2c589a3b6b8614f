/*
 * Binds work or education experience rows (Listing) and folds long work-content text to two lines
 * with a show-more toggle. expandStates keeps the fold state for each position. The first bind of
 * a position adds a one-shot pre-draw listener that counts the rendered lines and records whether
 * the text fits or is collapsed. Later binds replay the stored state, and the show-more click
 * switches between collapsed and expanded. Each row also shows a date range, title, company or
 * address, a description fallback, an edit area for MyResumeEdit items and a work or student icon.
 * Edit taps go to the listener set by setExpandListener.
 */
package com.pelvalio.classified.resume.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.ui.bean.Listing;

import java.util.List;

public class WorkExperienceAdapter extends BaseListAdapter<Listing> {

    /**
     * Set by setExpandListener. It must be set before any edit area can be tapped, since the click
     * calls it directly.
     */
    private ExperienceEditListener listener;
    // -1: not measured yet, 1: fits, 2: collapsed, 3: expanded
    private SparseArray<Integer> expandStates = new SparseArray<>();

    @SuppressLint("UseSparseArrays")
    public WorkExperienceAdapter(Context context, List<Listing> list) {
        super(context, list);
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.resume_item_work_experience, null);
        }

        TextView titleView         = ViewUtils.findView(v, R.id.title_experience);//标题
        ImageView workIcon         = ViewUtils.findView(v, R.id.img_work_icon);//工作图标
        TextView timeView          = ViewUtils.findView(v, R.id.date);//工作时间
        TextView businessView      = ViewUtils.findView(v, R.id.title_resume);//上一个工作地点
        TextView workContentView   = ViewUtils.findView(v, R.id.company_resume);//工作内容
        TextView descriptionView   = ViewUtils.findView(v, R.id.description_resume);//自我描述
        TextView tv_show_more      = ViewUtils.findView(v, R.id.tv_show_more);
        LinearLayout ll_edit       = ViewUtils.findView(v, R.id.ll_edit);
        LinearLayout ll_tv_content = ViewUtils.findView(v, R.id.ll_tv_content);
        Listing      item          = items.get(position);

        // A position with no stored entry gets -1, meaning its line count has not been measured
        // yet.
        int state = expandStates.get(position, -1);

        if (state == -1) {
            // The line count is only known after layout, so it is read just before the first draw
            // of this view.
            workContentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                                                                           @Override
                                                                           public boolean onPreDraw() {
                                                                               // The listener removes itself at once so it acts
                                                                               // only once; returning true lets the draw go ahead.
                                                                               workContentView.getViewTreeObserver().removeOnPreDrawListener(this);

                                                                               int lines = workContentView.getLineCount();

                                                                               // Three or more lines collapse to two and record
                                                                               // state 2. One or two lines record state 1 and hide
                                                                               // the toggle.
                                                                               if (lines > 2) {
                                                                                   workContentView.setMaxLines(2);
                                                                                   tv_show_more.setVisibility(View.VISIBLE);
                                                                                   tv_show_more.setText("查看全部");
                                                                                   expandStates.put(position, 2);
                                                                               } else {
                                                                                   tv_show_more.setVisibility(View.GONE);
                                                                                   expandStates.put(position, 1);
                                                                               }
                                                                               return true;
                                                                           }
                                                                       }
            );
            // The line limit is lifted before the text is set, so the measurement counts every
            // line rather than a limit left by a recycled view.
            workContentView.setMaxLines(Integer.MAX_VALUE);
            workContentView.setText(item.getTitle());
        } else {
            switch (state) {
                case 1:
                    tv_show_more.setVisibility(View.GONE);
                    break;
                case 2:
                    workContentView.setMaxLines(2);
                    tv_show_more.setVisibility(View.VISIBLE);
                    tv_show_more.setText("查看全文");
                    break;
                case 3:
                    workContentView.setMaxLines(Integer.MAX_VALUE);
                    tv_show_more.setVisibility(View.VISIBLE);
                    tv_show_more.setText("收起");
                    break;
            }
            workContentView.setText(item.getTitle());
        }

        // Reads the state at click time, so only states 2 and 3 react; -1 and 1 do nothing. For
        // example, collapsed (2) becomes expanded (3) with the label 收起 (collapse), and a second
        // click folds it back to 2.
        tv_show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentState = expandStates.get(position, -1);
                if (currentState == 2) {
                    workContentView.setMaxLines(Integer.MAX_VALUE);
                    tv_show_more.setText("收起");
                    expandStates.put(position, 3);
                } else if (currentState == 3) {
                    workContentView.setMaxLines(2);
                    tv_show_more.setText("查看全部");
                    expandStates.put(position, 2);
                }
            }
        });

        // getTimeFrom must be at least four characters with the year first. A dot goes after the
        // fourth character, so yyyyMM text becomes yyyy.MM; shorter text makes insert throw
        // StringIndexOutOfBoundsException.
        StringBuilder startTime = new StringBuilder(item.getTimeFrom());
        startTime.insert(4, ".");

        // An end value of "0" means ongoing and shows "至今". getTimeTo must not be null.
        if (item.getTimeTo().equals("0")) {
            timeView.setText(startTime.toString() + "-至今");
        } else {
            StringBuilder endTime = new StringBuilder(item.getTimeTo());
            endTime.insert(4, ".");
            timeView.setText(startTime.toString() + "-" + endTime.toString());
        }

        titleView.setText(item.getExtra());//标题

        // Any benefit other than null or 0 is shown, even empty text. Otherwise the address is
        // shown, or the line is hidden when the address is null or empty.
        if (item.getBenefit() == null || item.getBenefit().equals("0")) { //（公司）
            if (item.getAddress() == null || item.getAddress().equals("")) {
                businessView.setVisibility(View.GONE);
            } else {
                businessView.setText(item.getAddress()); //地址
                businessView.setVisibility(View.VISIBLE);
            }
        } else {
            businessView.setText(item.getBenefit());
            businessView.setVisibility(View.VISIBLE);
        }


        // With no work content, the price text is shown as the description if present, and both
        // are hidden if it is not. With work content, the content block is shown and the
        // description is hidden.
        if (item.getTitle() == null || item.getTitle().equals("")) { //（无公司无工作内容）

            if (item.getPrice() == null || item.getPrice().equals("")) {
                ll_tv_content.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setText(item.getPrice());//（有公司无工作内容）
                ll_tv_content.setVisibility(View.GONE);
                descriptionView.setVisibility(View.VISIBLE);
            }
        } else {
            workContentView.setText(item.getTitle());//工作内容
            ll_tv_content.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.GONE);
        }

        // Only items whose province field is MyResumeEdit show the edit area.
        if (item.getProvince() != null && item.getProvince().equals("MyResumeEdit")) {
            ll_edit.setVisibility(View.VISIBLE);
        } else {
            ll_edit.setVisibility(View.GONE);
        }

        // "work" selects the work icon and any other value the student icon.
        if ("work".equals(item.getSource())) {
            workIcon.setImageResource(R.drawable.resume_ic_work);
        } else {
            workIcon.setImageResource(R.drawable.resume_ic_student);
        }
        // The edit tap hands this row's item to the listener.
        ll_edit.setOnClickListener(new SafeClickListener(view -> {
            listener.onEdit(item);
        }));
        return v;
    }


    public interface ExperienceEditListener {
        void onEdit(Listing item);
    }

    public void setExpandListener(ExperienceEditListener listener) {
        this.listener = listener;
    }
}
