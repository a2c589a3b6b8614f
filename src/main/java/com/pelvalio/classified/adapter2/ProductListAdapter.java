/*
 * Binds listing rows: seller name, a price or the "面议" label, up to four tags, a location
 * optionally prefixed by distance, company name, date, a top marker and a chat button. The user's
 * saved latitude and longitude are read from preferences once, in the constructor. Distance is
 * computed only after setUseLocation(true). A chat tap forwards the row position to the listener
 * registered through OnEditItemClickListener. A contact tap opens the login screen when no token
 * is stored. Otherwise it requests resume data and hands the response to ResumeListCallback with
 * this adapter and the row's item.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

public class ProductListAdapter extends BaseListAdapter<ItemDetail> {

	/**
	 * This listener may stay null, and the chat click checks for that before calling it.
	 */
	private ItemClickListener itemClickListener;
	/**
	 * These are captured once from preferences. An empty string means no saved location, and later
	 * preference changes are not seen by this adapter.
	 */
	private String latitude;
	private String longitude;
	/**
	 * This is false by default, so rows show only the city name until setUseLocation(true) is
	 * called.
	 */
	private boolean useLocation;

	public void OnEditItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public ProductListAdapter(Context context, List<ItemDetail> items) {
		super(context, items);
		// prefs comes from BaseListAdapter and is filled from MyApplication only when the base
		// left it null.
		if (prefs == null) {
			prefs = MyApplication.getPreferences();
		}
		latitude = prefs.getString("locationLat", "");
		longitude = prefs.getString("locationLng", "");
	}

	@SuppressLint({"SetTextI18n", "InflateParams"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView;
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.product_list_item, null);
		} else {
			rowView = convertView;
		}
		TextView sellTitle = (TextView) ViewUtils.findView(rowView,
				R.id.sellName);
		TextView sellPrice = (TextView) ViewUtils.findView(rowView,
				R.id.sellPrice);
		TextView companyName = (TextView) ViewUtils.findView(rowView,
				R.id.companyName);
		TextView sellTime = (TextView) ViewUtils.findView(rowView,
				R.id.sellTime);
		TextView tvTag1 = (TextView) ViewUtils.findView(rowView, R.id.tv_tag1);
		TextView tvTag2 = (TextView) ViewUtils.findView(rowView, R.id.tv_tag2);
		TextView tvTag3 = (TextView) ViewUtils.findView(rowView, R.id.tv_tag3);
		TextView tvTag4 = (TextView) ViewUtils.findView(rowView, R.id.tv_tag4);
		TextView location = (TextView) ViewUtils.findView(rowView,
				R.id.location);
		TextView tvTop = (TextView) ViewUtils.findView(rowView, R.id.tv_top);
		TextView tvChat = (TextView) ViewUtils.findView(rowView, R.id.tv_chat);
		TextView contactTel = (TextView) ViewUtils.findView(rowView,
				R.id.contact_tel);
		LinearLayout llSourceBtn = (LinearLayout) ViewUtils.findView(rowView,
				R.id.ll_source_btn);

		final ItemDetail item = items.get(position);
		sellTitle.setText(item.getSellerName());
		if (item.getTop()) {
            tvTop.setVisibility(View.VISIBLE);
        }else {
		    tvTop.setVisibility(View.GONE);
        }
		// getEmail() carries the price text here. "0" is shown as "面议" at 16sp, and any other
		// value is shown as-is at 18sp. A null value would throw.
		if (item.getEmail().equals("0")) {
			sellPrice.setText("面议");
			sellPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			sellPrice.setText(item.getEmail());
			sellPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		// INVISIBLE keeps the tag bar's space, so rows without tags keep the same height.
		if (item.getTags().size() != 0) {
			llSourceBtn.setVisibility(View.VISIBLE);
		} else {
			llSourceBtn.setVisibility(View.INVISIBLE);
		}
		// Each count branch sets all four tag views, so a recycled row never keeps old tags. With
		// zero tags they keep their old state but sit in the hidden bar, and tags past the fourth
		// are not shown.
		if (item.getTags().size() == 1) {
			tvTag1.setVisibility(View.VISIBLE);
			tvTag1.setText(item.getTags().get(0));

			tvTag2.setVisibility(View.GONE);
			tvTag3.setVisibility(View.GONE);
			tvTag4.setVisibility(View.GONE);
		}
		if (item.getTags().size() == 2) {
			tvTag1.setVisibility(View.VISIBLE);
			tvTag1.setText(item.getTags().get(0));
			tvTag2.setVisibility(View.VISIBLE);
			tvTag2.setText(item.getTags().get(1));

			tvTag3.setVisibility(View.GONE);
			tvTag4.setVisibility(View.GONE);
		}
		if (item.getTags().size() == 3) {
			tvTag1.setVisibility(View.VISIBLE);
			tvTag1.setText(item.getTags().get(0));
			tvTag2.setVisibility(View.VISIBLE);
			tvTag2.setText(item.getTags().get(1));
			tvTag3.setVisibility(View.VISIBLE);
			tvTag3.setText(item.getTags().get(2));

			tvTag4.setVisibility(View.GONE);
		}
		if (item.getTags().size() >= 4) {
			tvTag1.setVisibility(View.VISIBLE);
			tvTag1.setText(item.getTags().get(0));
			tvTag2.setVisibility(View.VISIBLE);
			tvTag2.setText(item.getTags().get(1));
			tvTag3.setVisibility(View.VISIBLE);
			tvTag3.setText(item.getTags().get(2));
			tvTag4.setVisibility(View.VISIBLE);
			tvTag4.setText(item.getTags().get(3));
		}
		if (this.useLocation) {
			if (!"".equals(latitude) && !"".equals(longitude)) {
				// Double.parseDouble throws NumberFormatException if a stored value is not
				// numeric.
				LatLng pt1 = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
				LatLng pt2 = new LatLng(item.getLocation().getLat(), item.getLocation().getLng());
				// DistanceUtil returns meters. Example: 4500 m shows "4km·" plus the city name,
				// because of integer truncation. 2500 m shows "2500m·" plus the city name, and
				// exactly 3000 m still shows "3000m".
				double distance = DistanceUtil.getDistance(pt1, pt2);
				if (distance > 3000) {
					location.setText((int) (distance / 1000) + "km" + "\u00b7"
							+ item.getLocation().getCity()
							.getCityName());
				} else {
					location.setText((int) (distance) + "m" + "\u00b7"
							+ item.getLocation().getCity()
							.getCityName());
				}
			} else {
				location.setText(item.getLocation().getCity().getCityName());
			}
		} else {
			location.setText(item.getLocation().getCity().getCityName());
		}
		companyName.setText(item.getUserInfo().getName());

		// The chat button appears only when getImageUrl() equals the literal "chatProduct". The
		// null check comes first, so a null URL just hides it.
		if (item.getImageUrl()!=null && item.getImageUrl().equals("chatProduct")) {
			tvChat.setVisibility(View.VISIBLE);
		} else {
			tvChat.setVisibility(View.GONE);
		}
		sellTime.setText(TimeUtils.formatDate(item.getCreatedAt(), "yyyy-MM-dd"));
		// A new listener is attached on every bind, capturing this row's final position. Inside
		// the lambdas, this refers to the adapter.
		tvChat.setOnClickListener(new SafeClickListener(v -> {
		    if (ProductListAdapter.this.itemClickListener != null) {
                ProductListAdapter.this.itemClickListener.onItemClick(position);
            }
        }));
		contactTel.setOnClickListener(new SafeClickListener(v -> {
		    // A missing or empty token sends the user to UserActivity through
		    // startActivityForResult with request code 0.
		    if (prefs.getString("token", "").equals("")) {
                ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 0);
            } else {
                RequestBuilder requestBuilder = httpClient.newRequest();
                requestBuilder.url(AppConfig.resumeHomeDataUrl);
                FormRequest formRequest = (FormRequest)requestBuilder;
                // Inside the lambda, this is the adapter, which ResumeListCallback uses for
                // sessionHelper, context and httpClient.
                formRequest.execute(new ResumeListCallback(this,context,item));
            }
        }));

		return rowView;
	}

	public interface ItemClickListener {
		/**
		 * Receives the adapter position of the row whose chat button was tapped.
		 */
		void onItemClick(int position);
	}

	public void setUseLocation(boolean useLocation) {
		// This only affects rows bound afterwards, so visible rows change only when they are next
		// redrawn.
		this.useLocation = useLocation;
	}
}
