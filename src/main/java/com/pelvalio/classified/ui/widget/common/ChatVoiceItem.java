/*
 * A RelativeLayout that adds no behavior; its three constructors only pass their arguments to the
 * matching RelativeLayout constructors.
 */
package com.pelvalio.classified.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ChatVoiceItem extends RelativeLayout {

	public ChatVoiceItem(Context context) {
		super(context);
	}

	public ChatVoiceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatVoiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
