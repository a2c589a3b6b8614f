/*
 * Supplies a pinned-section list with PublishDraft rows of two kinds, selected by each draft's
 * view count: 0 marks a time header and any other value marks an entry. Both kinds share the
 * item_sectioned_nearby layout. getView shows either the header's time text or the name layout,
 * and the pinned list calls isSectionHeader to learn which rows to pin.
 */
package com.pelvalio.classified.adapter4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.publish.PublishDraft;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.widget.scroll.XPinnedSectionListView;

import java.util.List;

public class SectionedNearbyAdapter extends BaseListAdapter<PublishDraft> implements XPinnedSectionListView.PinnedSectionAdapter {

	public SectionedNearbyAdapter(Context context, List<PublishDraft> items) {
		super(context, items);
	}

	@Override
	public int getItemViewType(int position) {
		// The view count is returned as the view type, so it has to be 0 or 1 to stay below the
		// count of 2 that getViewTypeCount reports, as Android list recycling requires.
		return items.get(position).getViewCount();
	}

	@SuppressLint({"InflateParams", "SetTextI18n"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_sectioned_nearby, null);
		}
		TextView timeTextView1 = ViewUtils.find(convertView, R.id.time_text_view);
		TextView htmlTextView = ViewUtils.find(convertView, R.id.title_text_view);
		TextView timeTextView2 = ViewUtils.find(convertView, R.id.time_text_view2);
		TextView nameView = ViewUtils.find(convertView, R.id.tag_text_view);
		TextView infoView = ViewUtils.find(convertView, R.id.distance_text_view);
		LinearLayout layout = ViewUtils.find(convertView, R.id.name_layout);
		PublishDraft draft = items.get(position);
		if (draft.getViewCount() == 0) {
			timeTextView1.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			timeTextView1.setText(draft.getTime());
		} else {
			timeTextView1.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			// Entry rows format the creation time as HH:mm:ss, while header rows show the draft's
			// time string as it is.
			timeTextView2.setText(TimeUtils.format(draft.getCreateTime(), "HH:mm:ss"));
			htmlTextView.setText(draft.getName());
			nameView.setText(draft.getStartLocation().getAddress());
			// Over 1000 the distance is divided by 1000 and shown in km; otherwise it is truncated
			// to whole metres. Zero or negative distances are not cleared here, so 0 shows as 0m.
			if (draft.getStartLocation().getDistance() > 1000) {
				infoView.setText("距离"
						+ StringUtils.format(StringUtils.round(draft.getStartLocation().getDistance() / 1000)) + "km");
			} else {
				infoView.setText("距离" + (int) draft.getStartLocation().getDistance() + "m");
			}
		}
		return convertView;
	}

	@Override
	public boolean isSectionHeader(int position) {
		// Only time header rows (view type 0) are pinned.
		return items.get(position).getViewCount() == 0;
	}

	@Override
	public int getViewTypeCount() {
		// One type for headers and one for entries, matching the values getItemViewType returns.
		return 2;
	}
}
