/*
 * Confirm action that opens the resume edit screen for the listing at a fixed position, passing
 * its id as the "resume_id" extra. It reads context and listings from the ResumePickHandler when
 * confirm runs, so that context must be an Activity.
 */
package com.pelvalio.classified.dialog;

import android.app.Activity;

import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.moudle.talent.activity.ResumeWantJobEditActivity;
import com.pelvalio.classified.json.ActivityLauncher;

class ResumeEditAction implements ConfirmListener {

    private final int position;

    private  final ResumePickHandler handler;

    ResumeEditAction( ResumePickHandler handler,int position) {
        this.handler =handler;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        ActivityLauncher.startActivityWithExtra((Activity)handler.context, ResumeWantJobEditActivity.class, "resume_id", ((Listing) handler.listings.get(position)).getId());
    }
}
