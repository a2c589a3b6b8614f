/*
 * Inflates a layout holding one button, styles it from the bcb_ XML attributes, and passes its
 * clicks on to an optional OnButtonClickListener.
 */
package com.pelvalio.classified.ui.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvalio.classified.R;

public class BottomClickButton extends LinearLayout {

	private Button saveButton;

	public interface OnButtonClickListener {
			void onClick2();
	};
	private OnButtonClickListener onClickListener;

	/**
	 * This is the only constructor, so code that creates the view must supply an AttributeSet. The
	 * styled values go into fields before initView applies them.
	 */
	public BottomClickButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BottomClickButton);

		// With nothing set, the background id is 0 and the text color is opaque white.
		text = array.getString(R.styleable.BottomClickButton_bcb_text);
		backgroundResId = array.getResourceId(R.styleable.BottomClickButton_bcb_background, 0);
		textColor = array.getColor(R.styleable.BottomClickButton_bcb_text_color, 0xffffffff);

		array.recycle();

		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_click_button, this, true);
		saveButton = (Button) findViewById(R.id.publish_save);
		saveButton.setText(text);
		// A resource id of 0 removes the button's background.
		saveButton.setBackgroundResource(backgroundResId);
		saveButton.setTextColor(textColor);

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks made before a listener is set, or after it is cleared with null, are
				// ignored.
				if (onClickListener != null) {
					onClickListener.onClick2();
				}
			}
		});
	}

	private String text;
	private int textColor;
	private int backgroundResId;

	/**
	 * This changes only the button; the textColor field keeps the value read from XML.
	 */
	public void setButton_text_color(int textcolor) {
		saveButton.setTextColor(textcolor);
	}

	public void setOnButtonOnClickListener(OnButtonClickListener l) {
		onClickListener = l;
	}

}
