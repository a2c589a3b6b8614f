/*
 * A row with a label and a SwitchButton bound to the static chatOnly flag. On creation it seeds
 * the flag from the PublishBean in the host Activity's "pub_data" extra and shows it on the
 * switch. Each toggle writes back to the flag, so its value outlives the view and is shared by
 * every instance.
 */
package com.pelvalio.classified.ui.widget.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.PublishBean;

public class Private extends LinearLayout {

	private TextView privateText;
	/**
	 * Static, so with no "pub_data" extra a new row starts from whatever value an earlier row
	 * left.
	 */
	public static boolean chatOnly;
	private SwitchButton switchButton;

	public Private(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Private(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public Private(Context context) {
		super(context);
		init(context);

	}

	public TextView getTv_private() {
		return privateText;
	}

	public void setTv_private(TextView tv_private) {
		this.privateText = tv_private;
	}

	public SwitchButton getSwitchButton() {
		return switchButton;
	}

	public void setSwitchButton(SwitchButton switchButton) {
		this.switchButton = switchButton;
	}

	private void init(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_yinsi, this, true);
		privateText = (TextView) findViewById(R.id.tv_private);
		switchButton = (SwitchButton) findViewById(R.id.iv_private);
		// The cast requires this view to be inflated with an Activity context.
		Activity activity = (Activity) context;
		PublishBean publishBean = (PublishBean) activity.getIntent().getSerializableExtra("pub_data");
		if(null != publishBean){
			chatOnly = publishBean.isChatOnly();
		}
		if (!chatOnly) {
			switchButton.setChecked(false);
		} else {
			switchButton.setChecked(true);
		}
		
		switchButton.setOnCheckedChangeListener(
				new SwitchButton.OnCheckedChangeListener() {
			
					@Override
					public void onCheckedChanged(SwitchButton view, boolean isChecked) {
						chatOnly = isChecked;
					}
				});
	}

}
