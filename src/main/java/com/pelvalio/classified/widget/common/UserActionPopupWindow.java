/*
 * A popup of actions on a user, inflated from a layout id the caller supplies and shown below an
 * anchor by toggle(). The constructor sizes the window and looks up five option rows. Each
 * listener setter attaches only when its row exists, so a layout may leave any row out. The status
 * argument only changes the label of the block row.
 */
package com.pelvalio.classified.widget.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvalio.classified.R;

public class UserActionPopupWindow extends PopupWindow {
	private LinearLayout blackLayout;
	private LinearLayout black1Layout;
	private LinearLayout followLayout;
	private LinearLayout reportLayout;
	private LinearLayout aliasLayout;

	public UserActionPopupWindow(Activity activity, int layoutId, int status) {
		LayoutInflater inflater =
				(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 引入窗口配置文件
		View view = inflater.inflate(layoutId, null);

		// 获取屏幕的高宽
		activity.getWindowManager().getDefaultDisplay().getHeight();
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(view);
		// Two fifths of the display width: a 1080 px display gives 432 px.
		this.setWidth(width * 2 / 5);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		this.setAnimationStyle(R.style.MinePopupAnimation);

		blackLayout = view.findViewById(R.id.layout_option_black);
		black1Layout = view.findViewById(R.id.layout_option_black_1);
		followLayout = view.findViewById(R.id.layout_option_follow);
		reportLayout = view.findViewById(R.id.layout_option_report);
		aliasLayout = view.findViewById(R.id.layout_option_alias);

		TextView tv = view.findViewById(R.id.tv_black);
		// Layouts without this label are skipped, since findViewById returns null for them.
		if (tv != null) {
			// A status of -1 shows the unblock text. Any other value shows the block text padded
			// with two ideographic spaces (U+3000).
			if (status == -1) {
				tv.setText("取消拉黑");
			} else {
				tv.setText("拉黑\u3000\u3000");
			}
		}
	}

	/**
	 * Same show-or-dismiss behaviour as the list popup, so a second tap on the anchor closes it.
	 */
	public void toggle(View view) {
		if (!isShowing()) {
			showAsDropDown(view);
		} else {
			dismiss();
		}
	}
	public void layoutAliasClickListener(View.OnClickListener listener) {
		// A listener given for a row that the layout lacks is silently dropped.
		if (aliasLayout != null) {
			aliasLayout.setOnClickListener(listener);
		}
	}
	public void layoutBlack1ClickListener(View.OnClickListener listener) {
		if (black1Layout != null) {
			black1Layout.setOnClickListener(listener);
		}
	}

	public void layoutBlackClickListener(View.OnClickListener listener) {
		if (blackLayout != null) {
			blackLayout.setOnClickListener(listener);
		}
	}
	public void layoutFollowClickListener(View.OnClickListener listener) {
		if (followLayout != null) {
			followLayout.setOnClickListener(listener);
		}
	}
	public void layoutReportClickListener(View.OnClickListener listener) {
		if (reportLayout != null) {
			reportLayout.setOnClickListener(listener);
		}
	}

}
