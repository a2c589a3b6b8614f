/*
 * Handles the resume-list response that follows a contact tap in ProductListAdapter. The adapter's
 * sessionHelper is shown when the request starts and dismissed on completion. If the parsed list
 * is empty, it opens the resume info editor for a result, with "resume_type" set to "info" and
 * request code 0. Otherwise it opens the resume picker with the adapter's HTTP client, the resumes
 * and the item's getAvatar() value. An invalid token opens UserActivity.
 */
package com.pelvalio.classified.adapter2;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.OptionDialog;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.moudle.talent.activity.ResumePersonInfoEditActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * 查询简历列表回调
 */
class ResumeListCallback extends BaseResponseHandler{

	final ProductListAdapter adapter;
	final ItemDetail item;

	ResumeListCallback(ProductListAdapter productListAdapter, Context context, ItemDetail itemDetail ) {
		super(context);
		adapter = productListAdapter;
		item = itemDetail;
	}
	@Override
	public void onRequest(String url, boolean cacheExists) {
		super.onRequest(url, cacheExists);
		adapter.sessionHelper.show();
	}

	@Override
	public void onData(JSONObject data) {
		// The second argument to parseResumeList is passed as null. Only the list part of the
		// parsed result is used.
		List<Listing> resumes = ResponseParser.parseResumeList(data, (String) null).getList();
		if (resumes.size() == 0) {//若没有简历，直接去编辑简历信息
			ActivityLauncher.startActivityForResultWithExtra((Activity) adapter.context,
					ResumePersonInfoEditActivity.class, "resume_type", "info",
					0);
		} else {
			// The picker gets fresh ChoiceDialog and OptionDialog builders on each response, plus
			// the adapter's shared httpClient for any follow-up request.
			DialogUtils.showResumePicker(adapter.context, new ChoiceDialog.Builder(adapter.context), new OptionDialog.Builder(adapter.context), adapter.httpClient, resumes, item.getAvatar(), null);
		}
	}

	@Override
	public void onComplete() {
		super.onComplete();
		adapter.sessionHelper.dismiss();
	}
	@Override
	public void onInvalidToken() {
		ActivityLauncher.startActivity((Activity) adapter.context, UserActivity.class);
	}
}
