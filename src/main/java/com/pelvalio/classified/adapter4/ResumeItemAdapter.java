/*
 * Fills item_homepage_resume rows from ResumeBean items. The image URL goes through the shared
 * image loader into a circular image view, and the job title, subtitle and address go into three
 * text views. A recycled row is reused without re-inflating, and all four views are rewritten on
 * each call, so no data from an earlier row remains.
 */
package com.pelvalio.classified.adapter4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ResumeItemAdapter extends BaseListAdapter<ResumeBean> {

	public ResumeItemAdapter(Context context, List<ResumeBean> items) {
		super(context, items);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_homepage_resume, null);
		}
        CircleImageView imageView = ViewUtils.find(convertView, R.id.home_image_view);
       TextView jobTitleView = ViewUtils.find(convertView, R.id.home_job_title_text_view);
       TextView subTitleView = ViewUtils.find(convertView, R.id.home_subtitle_text_view);
        TextView adressView = ViewUtils.find(convertView, R.id.home_text_view);
		// position indexes items directly, so it must lie within the list given to the base
		// adapter.
		ResumeBean item = items.get(position);
		imageLoader.displayCircleImage(item.getImageUrl(),imageView);
		jobTitleView.setText(item.getJobTitle());
		subTitleView.setText(item.getSubtitle());
		adressView.setText(item.getAddress());
		return convertView;
	}

}
