/*
 * ListView adapter for point-earning tasks. Each row shows the title and reward text, and
 * getCategory picks the icon and which control shows. The five Publish categories show a publish
 * action, Point_Share shows a share counter, and Point_Promote and unknown categories show
 * neither. Tapping the action dispatches on the same category, either to
 * PublishHelper.checkCategoryAndPublish with a category key or straight to an activity.
 */
package com.pelvalio.classified.points.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.PublishHelper;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.recruit.activity.RecruitMainActivity;
import com.pelvalio.classified.moudle.talent.activity.MyResumeListActivity;
import com.pelvalio.classified.post.model.PostDetail;

import java.util.List;

public class PointTaskAdapter extends BaseListAdapter<PostDetail> {
    /**
     * Created once per adapter from its context and passed to every publish check started from a
     * row.
     */
    private KeyValueDao imageHelper;

    public PointTaskAdapter(Context context, List<PostDetail> posts) {
        super(context, posts);

        imageHelper = new KeyValueDao(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_points_task, null);
        }
        TextView title = ViewUtils.findView(convertView, R.id.tv_task_title);
        TextView points = ViewUtils.findView(convertView, R.id.tv_remain);
        TextView action = ViewUtils.findView(convertView, R.id.tv_action);
        TextView share = ViewUtils.findView(convertView, R.id.tv_share);
        ImageView thumb = ViewUtils.findView(convertView, R.id.iv_task_icon);

        final PostDetail task = items.get(position);
        title.setText(task.getSalary());
        points.setText(task.getContact());

        // Switching on a String throws NullPointerException for a null value, so getCategory must
        // not return null here or in the click handler.
        switch (task.getCategory()) {
            case "Point_Promote":
                action.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                thumb.setImageResource(R.drawable.ic_app);
                break;
            case "Point_PublishBuy":
                action.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                thumb.setImageResource(R.drawable.buy);
                break;
            case "Point_PublishJobwant":
                action.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                thumb.setImageResource(R.drawable.jobwant);
                break;
            case "Point_PublishPigtrade":
                action.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                thumb.setImageResource(R.drawable.pigtrade);
                break;
            case "Point_PublishRecruit":
                action.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                thumb.setImageResource(R.drawable.recruit);
                break;
            case "Point_PublishSale":
                action.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                thumb.setImageResource(R.drawable.sale);
                break;
            case "Point_Share":
                action.setVisibility(View.GONE);
                share.setVisibility(View.VISIBLE);
                thumb.setImageResource(R.drawable.ic_share);
                // Progress is getPriority over getTotalCount; 2 and 5 show "2/5".
                share.setText(task.getPriority() + "/" + task.getTotalCount());
                break;
            default:
                // Unknown categories hide both controls, and this branch sets no icon.
                action.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                break;
        }

        // A new listener is set on every bind, so a reused view always acts on the task at its
        // current position.
        action.setOnClickListener(new SafeClickListener(v -> {
            // Only Sale, Buy, Jobwant, Recruit and Pigtrade act on a tap. Any other category
            // reaches the end of the switch with no effect.
            switch (task.getCategory()) {
                case "Point_PublishSale":
                    // Sale, buy and pigtrade take the same path and differ only in the key passed;
                    // the trailing 0 and null are the same in all three.
                    PublishHelper.checkCategoryAndPublish(context, httpClient, sessionHelper,
                            new ChoiceDialog.Builder(context), imageHelper, "sale",
                            0, null);
                    break;
                case "Point_PublishBuy":
                    PublishHelper.checkCategoryAndPublish(context, httpClient, sessionHelper,
                            new ChoiceDialog.Builder(context), imageHelper, "buy",
                            0, null);
                    break;
                case "Point_PublishJobwant":
                    // A job-wanted post is published as a resume, as the publish menu does.
                    ActivityLauncher.startActivity((Activity) context, MyResumeListActivity.class);
                    break;
                case "Point_PublishRecruit":
                    // As in the job-wanted branch, context is cast to Activity, so the adapter
                    // must be built with an Activity or the tap throws ClassCastException.
                    ActivityLauncher.startActivity((Activity) context, RecruitMainActivity.class);
                    break;
                case "Point_PublishPigtrade":
                    PublishHelper.checkCategoryAndPublish(context, httpClient, sessionHelper,
                            new ChoiceDialog.Builder(context), imageHelper, "pigtrade",
                            0, null);
                    break;
            }
        }));
        return convertView;
    }
}
