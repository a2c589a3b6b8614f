/*
 * Shows one page of a guide sequence as a single image. The drawable resource id comes from the
 * "guide_page" argument.
 */
package com.pelvalio.classified.ui.fragment.guide;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.ui.base.BaseLazyFragment;

public class GuidePageFragment extends BaseLazyFragment {

	public int guidePage;
	public ImageView guideImage;

	@Override
	protected void loadData() {
		guidePage = getArguments().getInt("guide_page");
	}

	@Override
	protected void onInvisible() {

	}

	@Override
	protected View createView(LayoutInflater inflater,
							  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_guide_page, container,
				false);
		guideImage = (ImageView) findView(rootView, R.id.iv_guide_page);
		// createView uses the value that loadData stored, so loadData must run before the view is
		// created or the resource id is still 0.
		guideImage.setImageResource(guidePage);
		return rootView;
	}

	@Override
	protected void initData() {
	}

}
