/*
 * Handles a tap in the resume picker shown by DialogUtils.showResumePicker. A resume with a
 * non-empty email goes straight to the callback when there is no recruitId. With a recruitId, the
 * user confirms and the resume is posted to the deliver endpoint. A resume without an email leads
 * to a prompt whose confirm opens the edit screen through ResumeEditAction. Both dialogs come from
 * the one shared ChoiceDialog builder, which each tap rewrites in place.
 */
package com.pelvalio.classified.dialog;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.resume.adapter.ResumeSummaryAdapter;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

import org.json.JSONObject;

final class ResumePickHandler implements ItemSelectListener {
    final ResumeSummaryAdapter resumeAdapter;
    /**
     * Raw list whose elements are cast to Listing on each use; position indexes it the same way as
     * the adapter rows.
     */
    final List listings;
    final ChoiceDialog.Builder builder;
    final Context context;
    final String recruitId;
    final PluginResultCallback callback;
    final HttpClient httpClient;

    ResumePickHandler(ResumeSummaryAdapter resumeAdapter, List listings, ChoiceDialog.Builder builder, Context context, String recruitId, PluginResultCallback callback, HttpClient httpClient) {
        this.resumeAdapter = resumeAdapter;
        this.listings = listings;
        this.builder = builder;
        this.context = context;
        this.recruitId = recruitId;
        this.callback = callback;
        this.httpClient = httpClient;
    }

    @Override
    public void onSelect(final int position) {
        this.resumeAdapter.notifyDataSetChanged();
        // A null or empty email marks the resume as incomplete and sends it to the edit prompt.
        if (((Listing)this.listings.get(position)).getEmail() != null && !((Listing)this.listings.get(position)).getEmail().isEmpty()) {
            if (this.recruitId == null) {
                if (this.callback != null) {
                    // Without a recruitId the pick only reports the resume id; no request is made,
                    // and the callback may be null.
                    this.callback.onResult(new PluginResult(Status.OK, ((Listing)this.listings.get(position)).getId()));
                }
            } else {
				// Only position, content view, cancelable and confirm listener are rewritten.
				// Other builder settings, such as colours or a cancel listener set by the caller,
				// carry over to this dialog.
				ChoiceDialog.Builder confirmBuilder = this.builder;
				confirmBuilder.setPosition("main");
				confirmBuilder.setContentView(DialogUtils.createMessageView(this.context, "您确定投递简历吗？", null, null, null));
				confirmBuilder.setCancelable(true);
				confirmBuilder.setConfirmListener(new ConfirmListener() {
					@Override
					public void onConfirm() {
						RequestBuilder requestBuilder = ResumePickHandler.this.httpClient.newJsonRequest();
						requestBuilder.setUrl(AppConfig.deliverResumeUrl);
						JsonRequest request = (JsonRequest) requestBuilder;
						request.addParam("recruit_id", ResumePickHandler.this.recruitId);
						// The id is converted to a string before it is added next to recruit_id.
						request.addParam("resume_id", String.valueOf(((Listing) ResumePickHandler.this.listings.get(position)).getId()));
						request.enqueue(new BaseResponseHandler(ResumePickHandler.this.context) {
							@Override
							public void onData(JSONObject json) {
								ToastUtil.showToast(ResumePickHandler.this.context, "投递成功", 1500L);
							}

							@Override
							public void onInvalidToken() {
								// A rejected token opens the login screen for a result with code
								// 201 instead of showing the success toast.
								ActivityLauncher.startActivityForResult((Activity) ResumePickHandler.this.context, UserActivity.class, 201);
							}
						});
					}
				});
				confirmBuilder.create().show();
            }
        } else {
            ChoiceDialog.Builder editBuilder = this.builder;
            editBuilder.setPosition("main");
            editBuilder.setContentView(DialogUtils.createMessageView(this.context, "简历不完整，请完善您的简历", null, "去完善", null));
            editBuilder.setCancelable(true);
            // ResumeEditAction holds this handler and the tapped position, so the edit screen
            // opens for the listing that was tapped.
            editBuilder.setConfirmListener(new ResumeEditAction(this,position));
            editBuilder.create().show();
        }
    }
}
