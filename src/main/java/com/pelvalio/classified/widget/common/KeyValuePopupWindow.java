/*
 * Shows a dropdown list of KeyValueBean entries, each row showing the bean's value and, if its
 * flag is non-zero, an icon using the flag as a drawable resource. The constructor inflates the
 * list layout, attaches the adapter and sizes the window. toggle() shows the window below an
 * anchor or dismisses it, and setOnItemClick passes row clicks to the ListView.
 */
package com.pelvalio.classified.widget.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;

import java.util.List;

public class KeyValuePopupWindow extends PopupWindow {
	private ListView listView;
	public KeyValuePopupWindow(Activity activity, List<KeyValueBean> list) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.popup_base_list, null);
		listView = view.findViewById(R.id.list);
		listView.setAdapter(new KeyValueAdapter(activity, list));

		// 获取屏幕的高宽
		activity.getWindowManager().getDefaultDisplay().getHeight();
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(view);
		// The window takes a third of the display width: a 1080 px display gives 360 px, and the
		// height follows the list content.
		this.setWidth(width / 3);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside the window close it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		this.setAnimationStyle(R.style.MinePopupAnimation);
	}
	/**
	 * Showing and dismissing share one entry point, so a second tap on the same anchor closes the
	 * list.
	 */
	public void toggle(View view) {
		if (!isShowing()) {
			showAsDropDown(view);
		} else {
			dismiss();
		}
	}

	public void setOnItemClick(AdapterView.OnItemClickListener itemClickListener){
		listView.setOnItemClickListener(itemClickListener);
	}

	static class KeyValueAdapter extends BaseListAdapter<KeyValueBean> {

		KeyValueAdapter(@NonNull Context context, @NonNull List<KeyValueBean> list) {
			super(context, list);
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of failing.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change if the list order changes.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and the layout is inflated only when there is none to
			// reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_user_email, null);
			}

			TextView textView = (TextView) ViewUtils.a(convertView, R.id.item_user_email_tv);
			ImageView imageView = (ImageView) ViewUtils.a(convertView, R.id.item_user_email_iv);
			textView.setText(items.get(position).getValue());
			// Visibility is set in both branches because a recycled row may still carry the icon
			// state of the entry it showed before.
			if (items.get(position).getFlag() == 0) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(items.get(position).getFlag());
                imageView.setVisibility(View.VISIBLE);
            }
			return convertView;
		}

	}

}
