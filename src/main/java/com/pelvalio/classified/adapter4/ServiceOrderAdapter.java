/*
 * Renders PublishParams orders into item_service_order rows and attaches their actions. Texts are
 * copied from the order, the order type then sets the contact colour and which of the status,
 * staff and finish views appear, and the role given at construction decides whether the call and
 * detail actions are offered. For a type 5 order shown with role 20, when the preference
 * isOrgsubemployee is true, a finish button opens a confirmation dialog. Confirming builds a
 * request carrying order_no, and its ServiceFinishHandler passes the outcome on to resultListener.
 */
package com.pelvalio.classified.adapter4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.publish.PublishParams;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageDetailsActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.JustifyTextView;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

public class ServiceOrderAdapter extends BaseListAdapter<PublishParams> {

	private final int role;
	/**
	 * Package-visible so that ServiceFinishHandler can report through it.
	 */
	final PluginResultCallback resultListener;

	public ServiceOrderAdapter(Context context, List<PublishParams> items, int role,
							   PluginResultCallback resultListener) {
		super(context, items);
		this.resultListener = resultListener;
		this.role = role;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_service_order, null);
		}

		TextView typeView = ViewUtils.find(convertView, R.id.title_text_view);
		TextView nameView = ViewUtils.find(convertView, R.id.name_text_view);
		TextView descriptionView = ViewUtils.find(convertView,
				R.id.description_text_view);
		TextView priceView = ViewUtils.find(convertView, R.id.default_text_view);
		TextView contactTextView = ViewUtils.find(convertView,
				R.id.contact_text_view);
		TextView staffPhoneTextView = ViewUtils.find(convertView,
				R.id.staff_phone_text_view);
		TextView timeView = ViewUtils.find(convertView, R.id.time_text_view);
		TextView finishTextView = ViewUtils.find(convertView,
				R.id.finish_text_view);
		JustifyTextView justifyTextView = ViewUtils.find(convertView,
				R.id.justify_text_view);
		TextView tv = ViewUtils.find(convertView, R.id.text_view);
		LinearLayout staffLayout = ViewUtils.find(convertView,
				R.id.staff_layout);
		LinearLayout callLayout = ViewUtils.find(convertView,
				R.id.call_layout);
		LinearLayout detailLayout = ViewUtils.find(convertView,
				R.id.detail_layout);
		LinearLayout status_layout = ViewUtils.find(convertView,
				R.id.status_layout);
		ImageView callImgView = ViewUtils.find(convertView,
				R.id.call_view);
		ImageView detailImgView = ViewUtils.find(convertView,
				R.id.detail_view);

		final PublishParams order = items.get(position);
		typeView.setText(order.getCategoryId());
		nameView.setText(order.getTitle());
		descriptionView.setText(order.getDescription());
		priceView.setText(order.getPrice());
		contactTextView.setText(order.getContact());

		// The views toggled below are first reset to their defaults, because a recycled row may
		// still carry another order's visibility.
		status_layout.setVisibility(View.VISIBLE);

		// An empty phone shows a placeholder message in place of a number.
		if ("".equals(order.getPhone())) {
			staffPhoneTextView.setText("正在为您分派服务人员");
		} else {
			staffPhoneTextView.setText(order.getPhone());
		}

		staffLayout.setVisibility(View.GONE);
		finishTextView.setVisibility(View.GONE);

		// Types other than 4, 5, 9 and 10 leave the contact text colour unchanged.
		switch (order.getType()) {
			case 4:
				contactTextView.setTextColor(context.getResources().getColor(R.color.blue));
				break;
			case 5:
				contactTextView.setTextColor(context.getResources().getColor(R.color.orange));
				if (role == 20) {
					if (prefs.getBoolean("isOrgsubemployee", false)) {
						finishTextView.setVisibility(View.VISIBLE);
						finishTextView.setOnClickListener(new SafeClickListener(view -> {
							ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
							builder.setPosition("main");
							builder.setContentView(DialogUtils.createMessageView(context, "确认已完成服务？",
									null, null, null));
							builder.setDividerHidden(true);
							// Inside this lambda, this is the adapter rather than the builder,
							// because lambdas keep the enclosing instance; the handler reads
							// context and resultListener from it.
							builder.setConfirmListener(() -> {
								RequestBuilder requestBuilder = httpClient.newRequest();
								requestBuilder.setUrl(AppConfig.workOrderFinishedUrl);
								// Both casts need httpClient.newRequest to return a JsonRequest,
								// or a ClassCastException is thrown. order_no is taken from the
								// order's city id.
								PostRequest postRequest = (JsonRequest) requestBuilder;
								postRequest.addParam("order_no", order.getCityId());
								JsonRequest jsonRequest = (JsonRequest) postRequest;
								jsonRequest.setListener(new ServiceFinishHandler(this, context));
							});
							builder.create().show();
						}));
					}
				}
				break;
			case 9:
				contactTextView.setTextColor(context.getResources().getColor(R.color.red));
				// Type 9 hides the whole status area, overriding the reset to visible made above.
				status_layout.setVisibility(View.GONE);
				break;
			case 10:
				contactTextView.setTextColor(context.getResources().getColor(R.color.blue));
				staffLayout.setVisibility(View.VISIBLE);
				break;
		}
		// Only role 20 gets call and detail listeners and visible icons; for other roles both
		// icons are hidden.
		if (role == 20) {
			callImgView.setVisibility(View.VISIBLE);
			detailImgView.setVisibility(View.VISIBLE);
			callLayout.setOnClickListener(view -> {
				ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
				DialogUtils.showLoginGatedDialog(context, builder, true, order.getPrice(), "是否拨打电话",
						null);
			});
			// context must be an Activity for this cast. The order's province id is passed as
			// detail_id.
			detailLayout.setOnClickListener(view -> ActivityLauncher.startActivityWithExtra((Activity) context,
					YellowPageDetailsActivity.class, "detail_id", order.getProvinceId()));
		} else {
			callImgView.setVisibility(View.GONE);
			detailImgView.setVisibility(View.GONE);
		}

		// The time is formatted as year, month, day, hour and minute, with Chinese unit characters
		// after the date parts.
		timeView.setText(TimeUtils.format(order.getTime(), "yyyy年MM月dd日 HH:mm"));

		justifyTextView.setTitleWidth(tv);
		return convertView;
	}

}
