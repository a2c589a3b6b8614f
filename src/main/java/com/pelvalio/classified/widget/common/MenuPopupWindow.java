/*
 * A context menu popup that opens at a touch point. The private constructor puts a touch listener
 * on the activity's content view, and each ACTION_DOWN there stores raw screen coordinates in
 * touchX/touchY. setItems rebuilds a vertical LinearLayout with one TextView per string and
 * measures its height. show() or showAt() then places the window next to the stored point,
 * flipping left or up so it stays on screen. The click listener can be set before or after
 * setItems. Each item click dismisses the window first and then reports the position and text.
 */
package com.pelvalio.classified.widget.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuPopupWindow extends PopupWindow {
	private Context context;
	private View anchorView;
	private List<MenuItem> items;
	private LinearLayout menuLayout;
	private final int verticalOffset;
	private final int maxWidth;
	private int touchX;
	private int touchY;
	private Point screenSize;
	// popupWindow的宽度和高度
	private int popupWidth;
	private int contentHeight;

	private OnMenuItemClickListener itemClickListener;

	public MenuPopupWindow(@NonNull Activity activity) {
		// The anchor is the activity's content root, so touches reaching that view set the
		// position later used by show().
		this(activity, activity.findViewById(android.R.id.content));
	}

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		super.setOnDismissListener(onDismissListener);
	}

	public void setOnItemClickListener(@Nullable final OnMenuItemClickListener listener) {
		itemClickListener = listener;
		// Before setItems, menuLayout is null, and buildMenu attaches the listener to the rows
		// when it creates them instead.
		if (listener != null && menuLayout != null) {
			for (int i = 0; i < menuLayout.getChildCount(); i++) {
				// Child index i matches items index i because buildMenu adds exactly one TextView
				// per item in list order.
				menuLayout.getChildAt(i).setOnClickListener(new MenuItemClickListener(i, items.get(i).getItem()));
			}
		}
	}

	private MenuPopupWindow(@NonNull Context context, @NonNull View anchor) {
		super(context);

		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		// 设置点击事件，保存点击的位置
		anchor.setOnTouchListener(new TouchPositionListener());

		this.context = context;
		this.anchorView = anchor;
		this.verticalOffset = ToastUtil.a(context, 10);
		this.maxWidth = ToastUtil.a(context, 180);
		this.screenSize = ToastUtil.a(context);
		this.items = new ArrayList<>();
	}


	public void setItems(@NonNull List<String> items) {
		this.items.clear();
		for (String item : items) {
			MenuItem menuItem = new MenuItem();
			menuItem.setItem(item);
			this.items.add(menuItem);
		}
		// Every call replaces the whole content view. Each row is maxWidth wide, while the window
		// width is set separately from popupWidth.
		buildMenu(maxWidth);
	}


	/* 自定义MenuItem图片、标题列表 */
	private void buildMenu(int width) {
		// Build a vertical LinearLayout containing all our menu items
		menuLayout = new LinearLayout(context);
		menuLayout.setBackgroundResource(R.drawable.corner_white_bg);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		int padding =  ToastUtil.a(context, 12);
		for (int i = 0; i < items.size(); i++) {
			// Create a TextView for each menu option
			TextView textView = new TextView(context);
			textView.setClickable(true);
			textView.setBackgroundResource(R.drawable.press_background);
			textView.setPadding(padding, padding, padding, padding);
			textView.setWidth(width);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(14);
			textView.setTextColor(ContextCompat.getColor(context, R.color.color_323232));

			MenuItem item = items.get(i);
			// A resource id of -1 means the row has no icon. Bounds are set explicitly because
			// setCompoundDrawables uses the drawable's own bounds.
			if (item.getItemResId() != -1) {
				Drawable drawable = ContextCompat.getDrawable(context, item.getItemResId());
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				textView.setCompoundDrawablePadding(ToastUtil.a(context, 12));
				textView.setCompoundDrawables(drawable, null, null, null);
			}
			textView.setText(item.getItem());
			if (itemClickListener != null) {
				textView.setOnClickListener(new MenuItemClickListener(i, item.getItem()));
			}
			menuLayout.addView(textView);
		}

		// UNSPECIFIED specs let the layout take its natural size, and the measured height becomes
		// contentHeight for placement.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		menuLayout.measure(widthSpec, heightSpec);

		// 设置popupWindow的宽度和高度
		popupWidth = ToastUtil.d((Activity) context) / 3;
		contentHeight = menuLayout.getMeasuredHeight();
		setContentView(menuLayout);
		setWidth(popupWidth);
		setHeight(contentHeight);
	}

	/**
	 * Show the popup window at the given position.
	 */
	public void showAt(Point point) {
		// An explicit point replaces whatever touch was last recorded.
		touchX = point.x;
		touchY = point.y;
		show();
	}

	/**
	 * Show the popup window at the last touched position.
	 *
	 * @see #showAt(Point)
	 */
	public void show() {
		// A call while the window is already open is ignored, so the position does not jump.
		if (isShowing()) {
			return;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			setBackgroundDrawable(new BitmapDrawable());
		}

		// Example: screenSize.x 1080 and touchX 700 is past the middle (540), so x = 700 −
		// popupWidth and the menu opens leftwards. With touchY 1800, contentHeight 300 and
		// screenSize.y 1920, 2100 is not below 1920, so the menu goes above at y = 1800 − 300 −
		// verticalOffset.
		if (touchX <= screenSize.x / 2) {
			// 触摸点在屏幕左半边，Y需要判断下展示的位置
			if (touchY + contentHeight < screenSize.y) {
				showAtLocation(anchorView, Gravity.TOP | Gravity.START, touchX, touchY + verticalOffset);
			} else {
				showAtLocation(anchorView, Gravity.TOP | Gravity.START, touchX, touchY - contentHeight - verticalOffset);
			}
		} else {
			// 触摸点在屏幕右半边，窗口向左展开，Y需要判断下展示的位置
			if (touchY + contentHeight < screenSize.y) {
				showAtLocation(anchorView, Gravity.TOP | Gravity.START, touchX - popupWidth, touchY + verticalOffset);
			} else {
				showAtLocation(anchorView, Gravity.TOP | Gravity.START, touchX - popupWidth, touchY - contentHeight - verticalOffset);
			}
		}
	}

	class TouchPositionListener implements View.OnTouchListener {
		@SuppressLint("ClickableViewAccessibility")
        @Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the press position is kept; moves and releases do not change it.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchX = (int) event.getRawX();
				touchY = (int) event.getRawY();
			}
			return false;
		}
	}

	class MenuItemClickListener implements View.OnClickListener {
		int position;
		String item;

		MenuItemClickListener(int position, String item) {
			this.position = position;
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			// The window closes before the callback runs, so the callback can open other UI
			// without this popup on top.
			dismiss();
			if (itemClickListener != null) {
				itemClickListener.onItemClick(v, position, item);
			}
		}
	}



	/**
	 * Receives the clicked row view, its index in the list given to setItems, and its text.
	 */
	public interface OnMenuItemClickListener {
		void onItemClick(View view, int position, String item);
	}

}
