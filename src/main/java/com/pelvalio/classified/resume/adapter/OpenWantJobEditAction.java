/*
 * Confirm handler for the incomplete-resume dialog in ResumeListAdapter. When confirmed, it looks
 * up the item at the stored position and opens ResumeWantJobEditActivity for a result with request
 * code 0, passing the item's id as resume_id.
 */
package com.pelvalio.classified.resume.adapter;

import android.app.Activity;

import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.moudle.talent.activity.ResumeWantJobEditActivity;

    class OpenWantJobEditAction implements ConfirmListener {
        final int position;
        final ResumeListAdapter owner;

        OpenWantJobEditAction(ResumeListAdapter owner, int position) {
            this.owner = owner;
            this.position = position;
        }

        @Override
        public void onConfirm() {
            //跳转到完善页面
            int id = owner.items.get(position).getId();
            // The item is read at confirm time, not when the dialog was built, so the position
            // must still be valid then. The cast requires the adapter's context to be an Activity.
            ActivityLauncher.startActivityForResultWithExtra((Activity) owner.context, ResumeWantJobEditActivity.class, "resume_id", id, 0);
        }
    }
