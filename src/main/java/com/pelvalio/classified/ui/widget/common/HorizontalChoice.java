/*
 * Inflates a layout into itself and keeps its tv_content TextView, which callers reach through a
 * getter and setter.
 */
package com.pelvalio.classified.ui.widget.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;

public class HorizontalChoice extends RelativeLayout {

	private TextView tv_content;

	public TextView getTv_content() {
		return tv_content;
	}

	/**
	 * Only swaps the stored reference; the view hierarchy is left unchanged.
	 */
	public void setTv_content(TextView tv_content) {
		this.tv_content = tv_content;
	}

	public HorizontalChoice(Context context) {
		super(context);
		initView(context);
	}

	public HorizontalChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HorizontalChoice(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Unlike the other constructors, this one skips initView, so nothing is inflated and
	 * getTv_content returns null until initView is called.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public HorizontalChoice(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_horizontal_choice, this, true);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}
}
