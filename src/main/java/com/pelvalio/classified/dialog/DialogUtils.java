/*
 * Static helpers that assemble the app's common pop-ups from ChoiceDialog and OptionDialog
 * builders. They cover a copy action, confirm and input prompts, a login-gated link prompt, a
 * payment result view, and pickers for resumes, photos, media types and paid points. Results go
 * back through PluginResultCallback as a PluginResult with Status.OK and a string or id payload.
 * createMessageView builds the confirm layout that the points flow and ResumePickHandler reuse,
 * and the points flow chains two network requests through nested dialogs. Some helpers cast the
 * Context to Activity, so those need an Activity context.
 */
package com.pelvalio.classified.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.resume.adapter.ResumeSummaryAdapter;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.recruit.activity.RecruitVipActivity;
import com.pelvalio.classified.moudle.service.activity.ServiceListActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DialogUtils {


	
	/**
	 * Shows a one-row list in the "center" style (30% width, no dim) with the cancel button
	 * hidden. Picking the row copies text to the clipboard and shows a 1000 ms toast, after
	 * ChoiceDialog has already dismissed itself.
	 */
	public static void showCopyDialog(final Context context, final String text){
		List<KeyValueBean> jobList = new ArrayList<KeyValueBean>();
		KeyValueBean copy = new KeyValueBean();
		copy.setValue("复制");
		jobList.add(copy);
		IconListAdapter jobAdapter = new IconListAdapter(context, jobList);
		ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
		builder.setContentView(View.inflate(context, R.layout.dlg_contact,null));
		builder.setPosition("center");
		builder.setCancelHidden(true);
		builder.setCancelable(true);
		builder.setDividerHidden(true);
		builder.setAdapter(jobAdapter);
		builder.setItemListener(new ItemSelectListener() {
			@Override
			public void onSelect(int position) {
				NetworkUtils.copyText(context, text);
				ToastUtil.showToast(context, "已复制到粘贴板", 1000L);
			}
		});
		builder.create().show();
	}


	/**
	 * Inflates the confirm layout and fills it; when both message and fromHtml are non-null, the
	 * plain message wins because it is set last. A null confirm or negtive label falls back to a
	 * fixed default text, which the points dialog relies on when it passes null for both.
	 */
	public static View createMessageView(Context context, String message,
			Spanned fromHtml, String confirm, String negtive) {
		View ret = View.inflate(context, R.layout.dlg_confirm, null);
		TextView tv_message = (TextView) ret.findViewById(R.id.tv_message);
		TextView tv_checkTip = (TextView) ret.findViewById(R.id.tv_checkTip);
		TextView tv_confirm=(TextView) ret.findViewById(R.id.confirm);
		TextView tv_cancel=(TextView) ret.findViewById(R.id.cancel);
		if(fromHtml!=null){
			tv_message.setText(fromHtml);
		}
		
		if(message!=null){
			tv_message.setText(message);
		}

		if (confirm == null) {
			tv_confirm.setText("确定");
		} else {
			tv_confirm.setText(confirm);
		}
		if (negtive == null) {
			tv_cancel.setText("取消");
		} else {
			tv_cancel.setText(negtive);
		}
		return ret;
	}
	
	
	
	
	/**
	 * Confirm hands the trimmed input text to listener with Status.OK, and cancel only closes the
	 * dialog. listener is called without a null check, so it must be non-null.
	 */
	@SuppressLint("SetTextI18n")
	public static void showInputDialog(Context context, final PluginResultCallback listener){
		View content=View.inflate(context, R.layout.dlg_input, null);
		final EditText value = (EditText) content.findViewById(R.id.input);
		ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
		builder.setContentView(content);
		builder.setCancelHidden(false);
		builder.setCancelable(true);
		builder.setDividerHidden(true);
		builder.setConfirmListener(new ConfirmListener() {
			@Override
			public void onConfirm() {
				PluginResult result= new PluginResult(Status.OK,value.getText().toString().trim());
				listener.onResult(result);
			}
		});
		builder.create().show();
	}
	
	
	
	
	/**
	 * With gatedByLogin set and no stored token, the login screen opens instead of the dialog and
	 * listener never runs. context must be an Activity. The passed builder is changed in place.
	 */
	public static void showLoginGatedDialog(Context context,
			ChoiceDialog.Builder builder, final boolean gatedByLogin,
			final String outside_url, String title, final PluginResultCallback listener) {
		View dview = View.inflate(context, R.layout.dlg_url, null);
		TextView dlg_title = (TextView) dview.findViewById(R.id.dlg_title);
		TextView dlg_message = (TextView) dview.findViewById(R.id.dlg_message);
		dlg_title.setText(title);
		dlg_message.setText(outside_url);
		// A missing token reads as the empty default, so absent and empty tokens both count as
		// logged out.
		if (gatedByLogin
				&& MyApplication.getPreferences().getString("token", "")
						.equals("")) {
			ActivityLauncher.startActivity((Activity) context,
					UserActivity.class);
		} else {
			builder.setContentView(dview);
			builder.setCancelable(true);
			builder.setConfirmListener(new ConfirmListener() {
				@Override
				public void onConfirm() {
					// The link opens before the callback runs with a null payload, and unlike most
					// helpers here, this callback may be null.
					NetworkUtils.openUrl((Activity) context, outside_url);
					if(listener !=null){
						listener.onResult(new PluginResult(Status.OK,null));
					}
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * Returns the view without showing it; payResult picks the message text, the button background
	 * and the icon.
	 */
	public static View createPayResultView(Context context, boolean payResult) {
		 View view = View.inflate(context, R.layout.dlg_order_pay, null);
		 TextView msg = (TextView) view.findViewById(R.id.pay_result);
		 ImageView icon = (ImageView) view.findViewById(R.id.result_icon);
		 Button btnResult = (Button) view.findViewById(R.id.confirm);
		 if(payResult){
			 msg.setText("支付成功");
			 btnResult.setBackgroundResource(R.drawable.release_btn_redbg);
			 icon.setImageResource(R.drawable.icon_success);
		 }else{
			 msg.setText("支付失败");
			 btnResult.setBackgroundResource(R.drawable.release_btn_bluebg);
			 icon.setImageResource(R.drawable.icon_warn);
		 }
		 return view;
	}
	
	/**
	 * Sets up the option dialog with a resume list, a close button and no bottom button. Row taps
	 * go to ResumePickHandler, which reuses the given ChoiceDialog builder for its follow-up
	 * confirm or edit dialog.
	 */
	public static void showResumePicker(final Context context, final ChoiceDialog.Builder builder, OptionDialog.Builder optionDialog, final HttpClient httpClient,
			List<Listing> listings,final String recruitId,final PluginResultCallback callback) {
		ResumeSummaryAdapter resumeAdapter;
		resumeAdapter= new ResumeSummaryAdapter(context, listings);
		optionDialog.setAdapter(resumeAdapter);
		optionDialog.setTitle("选择申请简历");
		optionDialog.setShowCloseButton(true);
		optionDialog.setHideBottomButton(true);
		optionDialog.setListener(new ResumePickHandler(resumeAdapter, listings, builder, context, recruitId, callback, httpClient));
		optionDialog.build().show();
	}
	

	/**
	 * Two-step flow: the user picks an item, the app queries the points left for it, and then
	 * either offers a purchase or confirms and calls the matching refresh or set-top endpoint. For
	 * example, picking the second item gives subcate 13; if the reply's Data is 5, the prompt
	 * shows 5 in red, and confirming posts biztype and id to userPublishRefreshUrl. dialog is the
	 * loading indicator shown around that final request.
	 */
	public static void showPointsDialog(Context context,
			String category, final String bizType , final String id ,
			final HttpClient httpClient, final LoadingDialog dialog,
			final PluginResultCallback callback) {
		List<KeyValueBean> pointsItemArray = new ArrayList<KeyValueBean>();
		KeyValueBean pointItem1 = new KeyValueBean();
		pointItem1.setValue("置顶");
		KeyValueBean pointItem2 = new KeyValueBean();
		pointItem2.setValue("刷新");
		pointsItemArray.add(pointItem1);
		pointsItemArray.add(pointItem2);
		IconListAdapter jobAdapter = new IconListAdapter(context, pointsItemArray);
		OptionDialog.Builder optionDialog = new OptionDialog.Builder(context);
		optionDialog.setAdapter(jobAdapter);
		final Context conext=context ;
		optionDialog.setListener(new ItemSelectListener() {
			@Override
			public void onSelect(int position) {
				KeyValueBean item = pointsItemArray.get(position);
				final String action =item.getValue();
				// Item text maps to the code sent as subcate: the first item gives 19 and the
				// second gives 13.
				int subCategory = 0;
				switch(action){
					case "置顶": subCategory = 19; break;
					case "刷新": subCategory = 13; break;
				}
				// Copied into a final local because subCategory is reassigned by the switch, so
				// the inner classes below cannot capture it.
				final int subcate = subCategory;
				RequestBuilder requestBuilder = httpClient.newRequest();
				requestBuilder.setUrl(AppConfig.servicePackTotalQuantityUrl);
				((FormRequest)requestBuilder).addParam("category",category);
				((FormRequest)requestBuilder).addParam("subcate",String.valueOf(subcate));
				((FormRequest)requestBuilder).enqueue(new BaseResponseHandler(context) {
					@Override
					public void onData(JSONObject json) {
						// optInt yields 0 when Data is missing or not numeric, so such replies
						// take the purchase path.
						int points = json.optInt("Data");
						String message = "";
						ChoiceDialog.Builder builder;
						if (points == 0) {
							builder = new ChoiceDialog.Builder(context);
							// "main" is not a named case in ChoiceDialog, so this dialog gets the
							// default 70% width.
							builder.setPosition("main");
							
							message = "您的剩余"+ action + "点数不足\n请先购买";
							String confirm = "去购买";
							String cancel = "取消";
							builder.setContentView(createMessageView(context, message,null, confirm, cancel));
							
							builder.setConfirmTextColor(ContextCompat.getColor(context, R.color.common_yellow));
							builder.setCancelTextColor(ContextCompat.getColor(context, R.color.text_light_gray));
							builder.setCancelable(true);
							builder.setConfirmListener(()->{
							   // Category "51" opens the service list with the chosen subcate, and
							   // every other category opens the VIP page.
							   if(category.equals("51")){
								   ActivityLauncher.startActivityWithExtra((Activity) conext, ServiceListActivity.class, "subcate", subcate);
							   }else{
								   ActivityLauncher.startActivity((Activity) conext, RecruitVipActivity.class);
							   }
						   });
							
							builder.create().show();
						} else {
							builder = new ChoiceDialog.Builder(context);
							builder.setPosition("main");
							message = "当前剩余" 
									+ action 
									+ "点数<font color='#FF0000'>" 
									+ points + "</font><br>是否要使用"+ action +"服务";
							String confirm = null;
							String negtive = null;
							// With a null message, createMessageView shows the HTML text, and the
							// null labels give the default confirm and cancel texts.
							builder.setContentView(createMessageView(context, null, Html.fromHtml(message), confirm, negtive));
							builder.setCancelable(true);
							builder.setConfirmListener(new ConfirmListener() {
								@Override
								public void onConfirm() {
									RequestBuilder requestBuilder = httpClient.newRequest();
									String refreshOrTopUrl;
									// 13 is the second item's code, so it selects the refresh URL,
									// and 19 selects the set-top URL.
									if(subcate == 13){
										refreshOrTopUrl = AppConfig.userPublishRefreshUrl;
									}else{
										refreshOrTopUrl = AppConfig.userPublishSetTopUrl;
									}
									requestBuilder.setUrl(refreshOrTopUrl);
									((FormRequest)requestBuilder).addParam("biztype", bizType);
									((FormRequest)requestBuilder).addParam("id", id);
									((FormRequest)requestBuilder).enqueue(new BaseResponseHandler(context) {
										@Override
										public void onRequest(String url, boolean loading) {
											super.onRequest(url, loading);
											// The loading dialog is shown when the request starts
											// and hidden in onComplete, after super's handling.
											dialog.show();
										}
										@Override
										public void onData(JSONObject json) {
											ToastUtil.showToast(context, action+"成功", 1500L);//refresh&top
											callback.onResult(new PluginResult(Status.OK,null));
										}
										@Override
										public void onComplete() {
											super.onComplete();
											dialog.dismiss();
										}
										@Override
										public void onInvalidToken() {
											ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 201);
										}
									});
								}
							});
							builder.create().show();
						}
					}
					// A rejected token on the points query opens the login screen for a result
					// with request code 201 and shows no dialog.
					@Override
					public void onInvalidToken() {
						ActivityLauncher.startActivityForResult((Activity) context, UserActivity.class, 201);
					}
				});
			}
		});
		optionDialog.build().show();
	}

	public static void showPhotoPicker(Context context,
			OptionDialog.Builder optionDialog, 
			boolean includeVideo,
			boolean includePhoto,
			final PluginResultCallback callback) {
		// includePhoto decides the rows. With includeVideo there are four rows, two photo and two
		// video; without it there are the two photo rows. With includePhoto false, the two video
		// rows appear whatever includeVideo is.
		final List<KeyValueBean> items = new ArrayList<KeyValueBean>();
		KeyValueBean itemCameraPhoto = new KeyValueBean();
		itemCameraPhoto.setValue("拍照");
		KeyValueBean itemAlbum = new KeyValueBean();
		itemAlbum.setValue("从相册选择");
		KeyValueBean itemVideoRecord = new KeyValueBean();
		itemVideoRecord.setValue("录制视频");
		KeyValueBean itemLocalVideo = new KeyValueBean();
		itemLocalVideo.setValue("本地视频");
		if(includePhoto){
			if(includeVideo){
					items.add(itemCameraPhoto);
					items.add(itemAlbum);
					items.add(itemVideoRecord);
					items.add(itemLocalVideo);
			}else{
					items.add(itemCameraPhoto);
					items.add(itemAlbum);
			}
		}else{
			items.add(itemVideoRecord);
			items.add(itemLocalVideo);
		}
		IconListAdapter adapter = new IconListAdapter(context, items);
		optionDialog.setAdapter(adapter);
		optionDialog.setListener(new ItemSelectListener() {
			@Override
			public void onSelect(int position) {
				// The callback receives the row's display text rather than an index, so callers
				// must compare against these same strings.
				KeyValueBean item = items.get(position);
				String result=item.getValue();
				callback.onResult(new PluginResult(Status.OK,result));
			}
		});
		optionDialog.build().show();
	}

	public static void showMediaTypeDialog(Context context, final PluginResultCallback callback) {
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_mediatype, null);
		OptionDialog.Builder builder = new OptionDialog.Builder(context);
		builder.setCustomView(view);
		// Built before the listeners are attached so the click lambdas can dismiss it, and each
		// result is delivered before the dialog closes.
		final OptionDialog frame = builder.build();
        LinearLayout videoLayout = (LinearLayout) view.findViewById(R.id.film);
        LinearLayout audioLayout = (LinearLayout) view.findViewById(R.id.ablum_layout);
        videoLayout.setOnClickListener(new SafeClickListener((v)->{
			callback.onResult(new PluginResult(Status.OK,"video"));
			frame.dismiss();
		}));
		audioLayout.setOnClickListener(new SafeClickListener((v)->{
			callback.onResult(new PluginResult(Status.OK,"audio"));
			frame.dismiss();
		}));
		frame.show();
	}	

}
