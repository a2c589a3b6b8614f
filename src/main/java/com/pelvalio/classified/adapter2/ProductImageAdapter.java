/*
 * Shows two row layouts from one list, chosen by whether an item's getOption() is null. A null
 * option gives a seller row with title, status, view count, avatar and creation time. Any other
 * value gives an image card with the option's name and summary. getItemViewType and
 * getViewTypeCount tell the ListView to recycle convertView only within the same type, so the
 * reused view always matches the layout that getView chooses.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

public class ProductImageAdapter extends BaseListAdapter<ItemDetail> {

	public ProductImageAdapter(Context context, List<ItemDetail> items) {
		super(context, items);
	}

	@Override
	public int getItemViewType(int position) {
		// Example: an item with a null option gets type 0 and the product_image_date layout. Any
		// other item gets type 1.
		if (items.get(position).getOption() == null) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// This count must match the number of distinct values getItemViewType returns. Otherwise
		// the list may hand back a view of the wrong layout.
		return 2;
	}

	@SuppressLint({"SetTextI18n", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ItemDetail item = items.get(position);

		int type = getItemViewType(position);
		switch (type) {
			case 0:
				if (convertView == null) {
					rowView = inflater.inflate(R.layout.product_image_date, null);
				} else {
					rowView = convertView;
				}
				TextView tvSellTitle = (TextView) rowView.findViewById(R.id.tv_sell_title);//标题
				TextView tvStatus = rowView.findViewById(R.id.tv_status);//状态
				ImageView ivAvatar = rowView.findViewById(R.id.iv_avatar);//头像
				TextView viewCount = (TextView) rowView.findViewById(R.id.viewCount);//查看数量
				TextView tvSellerDate = (TextView) rowView.findViewById(R.id.tv_sellDate);//时间

				// The title text is the seller name, not a product title.
				tvSellTitle.setText(item.getSellerName());
				if (item.getStatus() != null) {
					tvStatus.setText(item.getStatus());
				} else {
					tvStatus.setText("");
				}
				// Concatenating with "" hands setText text instead of a number, so the count can't
				// be taken as a resource id.
				viewCount.setText("" + item.getViewCount());

				// With a null or empty nickname, the studio_header drawable is loaded so a
				// recycled row doesn't keep the previous avatar.
				if (item.getNickname() != null && !item.getNickname().equals("")) {
					appConfig.loadAvatar(item.getNickname(), ivAvatar);
				} else {
					appConfig.loadResource(R.drawable.studio_header, ivAvatar);
				}
				tvSellerDate.setText(TimeUtils.formatTime(item.getCreatedAt()));
				break;
			case 1:
				if (convertView == null) {
					rowView = inflater.inflate(R.layout.product_image_item, null);
				} else {
					rowView = convertView;
				}
				ImageView imageView = (ImageView) ViewUtils.findView(rowView,
						R.id.image_view);
				TextView title = (TextView) ViewUtils.findView(rowView,
						R.id.textview);
				TextView summary = (TextView) ViewUtils.findView(rowView,
						R.id.summary);

				ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
				// The image is fixed at 100×75 dp, converted to pixels for the current display on
				// every bind.
				layoutParams.width = ToastUtil.dip2px(context, 100);
				layoutParams.height = ToastUtil.dip2px(context, 75);
				imageView.setLayoutParams(layoutParams);
				// With an empty image URL, the no_image_found placeholder is shown.
				if (!item.getOption().getImageUrl().isEmpty()) {
					appConfig
							.loadImage(item.getOption().getImageUrl(),
									R.drawable.no_image_found, imageView);
				} else {
					appConfig.loadResource(R.drawable.no_image_found, imageView);
				}
				title.setText(item.getOption().getName());
				summary.setText(item.getOption().getSummary());
				break;
		}
		return rowView;
	}
}
