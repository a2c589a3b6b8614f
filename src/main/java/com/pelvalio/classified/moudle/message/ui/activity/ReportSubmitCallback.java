/*
 * Drives the report screen from submitComplaint's status updates. Loading shows the activity's
 * progress dialog and Finish dismisses it. On OK it shows a success toast, returns RESULT_OK with
 * the intent that started the screen and finishes. Any other status changes nothing here, so the
 * user stays on the form.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.app.Activity;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.json.ToastUtil;

class ReportSubmitCallback implements PluginResultCallback {

    final PersonReportContentActivity activity;

    ReportSubmitCallback(PersonReportContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(PluginResult result) {
        switch (result.getStatus()) {
            case Loading:
                activity.progressDialog.show();
                break;
            case Finish:
                activity.progressDialog.dismiss();
                break;
            case OK:
                ToastUtil.show(activity, "举报成功", 1500L);
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                activity.finish();
                break;
            default:
                break;
        }
    }


}
