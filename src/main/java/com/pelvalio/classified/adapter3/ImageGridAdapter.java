package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

/**
 * Grid with one image per ImageBean, loaded from its upload path through loadThumbnail750.
 */
public class ImageGridAdapter extends BaseListAdapter<ImageBean> {
	
	
	public ImageGridAdapter(Context context,List<ImageBean> list) {
		super(context,list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(2131427616, null);
		}
		// The inflated layout must contain a view with this id.
		ImageView imageView = (ImageView) ViewUtils.findView(convertView, R.id.image);
		ImageBean imageBean = items.get(position);
		appConfig.loadThumbnail750(imageBean.getUploadImage(), imageView);

		return convertView;
	}

}
