/*
 * Shows ResumeBean posts with an avatar, the job title, a formatted timestamp, a text line and a
 * horizontal strip of thumbnails. The strip is emptied and rebuilt on each bind. Each image with a
 * non-empty upload path becomes an 80dp square that opens the image browser on the post's full
 * image list at its own index.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PostAdapter extends BaseListAdapter<ResumeBean> {
	
	public PostAdapter(Context context,List<ResumeBean> list) {
		super(context,list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(2131427659, null);
		}
		
		CircleImageView hImageView = (CircleImageView) ViewUtils.findView(convertView, 2131231192);
		TextView wNameTextView = (TextView) ViewUtils.findView(convertView, 2131232197);
		//发布时间
		TextView lTimeTextView = (TextView) ViewUtils.findView(convertView, 2131232332);
		TextView cInfoTextView = (TextView) ViewUtils.findView(convertView, 2131232103);
		
		HorizontalScrollView inforImages = (HorizontalScrollView) ViewUtils.findView(convertView, 2131231139);
		LinearLayout siBar = (LinearLayout) ViewUtils.findView(convertView, 2131231419);
		
		ResumeBean resumeBean = items.get(position);
		
		// equals is called on the URL, so it must not be null; an empty URL falls back to a fixed
		// drawable.
		if(!resumeBean.getImageUrl().equals("")) {	
			appConfig.loadAvatar100(resumeBean.getImageUrl(), hImageView);//显示头像
		}else {		
			appConfig.loadById(2131165722, hImageView);
		}
		wNameTextView.setText(resumeBean.getJobTitle());
		lTimeTextView.setText(TimeUtils.formatTime(resumeBean.getTimestamp(), "yyyy-MM-dd HH:mm:ss"));//时间
		// Removes every occurrence of the text "null", so "5 yearsnull" becomes "5 years".
		cInfoTextView.setText(resumeBean.getTime().replace("null", ""));
		
		if(resumeBean.getImages().size() == 0) {
			inforImages.setVisibility(View.GONE);
		}else {
		//图片内容
			inforImages.setVisibility(View.VISIBLE);
			// The row may be recycled from another post, so its old thumbnails are removed before
			// the new ones are added.
			siBar.removeAllViews();
			for(int i = 0 ;i< resumeBean.getImages().size();i++) {
				if(resumeBean.getImages().get(i).getUploadImage() == null || "".equals(resumeBean.getImages().get(i).getUploadImage())) {
					// Skipped entries still advance i, so pos stays the index into getImages().
					// With images [empty, a, b], a opens the browser at 1 and, since its i is not
					// 0, gets a 10dp left margin.
					continue;
				}
				ImageView iView = new ImageView(context);
				iView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 填充控件
				LinearLayout.LayoutParams iLayoutParams = new LinearLayout.LayoutParams(ToastUtil.dpToPx(context, 80), ToastUtil.dpToPx(context, 80));

				// 设置左边界
				if (i != 0) {
					iLayoutParams.leftMargin = ToastUtil.dpToPx(context, 10);
				}

				iView.setLayoutParams(iLayoutParams);
				int pos = i;
				iView.setOnClickListener(new SafeClickListener(v-> {
					ImageUtils.openImageBrowser(context, resumeBean.getImages(), pos);
				}));
				appConfig.loadImage(resumeBean.getImages().get(i).getUploadImage(), iView);
				siBar.addView(iView);
			}
		}
		return convertView;
	}

}
