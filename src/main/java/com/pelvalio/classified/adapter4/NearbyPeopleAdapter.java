/*
 * Binds each PublishDraft to an item_nearby_people row, reusing the recycled view when one is
 * passed in. The row shows the draft's name, the start location's address and a distance label,
 * and the tag is used as the avatar image URL. The mode chosen at construction selects the
 * variant: a non-null mode hides the avatar and action image and shows the calendar icon only for
 * featured drafts, while a null mode shows the avatar and action image and hides the icon.
 */
package com.pelvalio.classified.adapter4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.publish.PublishDraft;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

public class NearbyPeopleAdapter extends BaseListAdapter<PublishDraft> {

	/**
	 * Only compared with null; its text is not used anywhere else.
	 */
	private final String mode;

	public NearbyPeopleAdapter(Context context, List<PublishDraft> items, String mode) {
		super(context, items);
		this.mode = mode;
	}

	@SuppressLint({"SetTextI18n", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_nearby_people, null);
		}

		ImageView avatarView = ViewUtils.find(convertView, R.id.tag_image_view);
		TextView nameView = ViewUtils.find(convertView, R.id.nearby_name_text_view);
		TextView tagView = ViewUtils.find(convertView, R.id.tag_text_view);
		TextView distanceView = ViewUtils.find(convertView, R.id.distance_text_view);
		ImageView calenderIcon = ViewUtils.find(convertView, R.id.calender_icon);
		ImageView label = ViewUtils.find(convertView, R.id.action_image_view);
		PublishDraft draft = items.get(position);
		nameView.setText(draft.getName());
		tagView.setText(draft.getStartLocation().getAddress());
		// A distance of zero or below clears the text.
		if (draft.getStartLocation().getDistance() > 0) {
			// A distance over 1000 is divided by 1000, rounded and formatted as km, so 1500 passes
			// 1.5 to StringUtils.round. Up to and including 1000, the value is cast to int and
			// shown in metres, so 850.7 shows as 850m.
			if (draft.getStartLocation().getDistance() > 1000) {
				distanceView.setText("距离"
						+ StringUtils.format(StringUtils.round(draft.getStartLocation().getDistance() / 1000)) + "km");
			} else {
				distanceView.setText("距离" + (int) draft.getStartLocation().getDistance() + "m");
			}
		} else {
			distanceView.setText("");
		}

		// getTag must not return null, because equals is called on it; an empty tag selects the
		// default drawable.
		if (draft.getTag().equals("")) {
			avatarView.setImageResource(R.drawable.default_public_manager);
		} else {
			imageLoader.displayImage(draft.getTag(), avatarView);
		}
		// Every view's visibility is set on each call, because a recycled row keeps whatever state
		// the previous row gave it.
		if (mode != null) {
			calenderIcon.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.GONE);
			label.setVisibility(View.GONE);
			if (draft.isFeatured()) {
				calenderIcon.setVisibility(View.VISIBLE);
			} else {
				calenderIcon.setVisibility(View.GONE);
			}
		} else {
			avatarView.setVisibility(View.VISIBLE);
			label.setVisibility(View.VISIBLE);
			calenderIcon.setVisibility(View.GONE);
		}
		return convertView;
	}
}
