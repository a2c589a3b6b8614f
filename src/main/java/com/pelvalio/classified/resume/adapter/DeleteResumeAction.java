/*
 * Confirm handler for the delete dialog built by ResumeListAdapter. On confirm it passes the
 * stored row position to the adapter's listener, if one is set. It then sets the item's deleted
 * flag to false whether or not a listener was there.
 */
package com.pelvalio.classified.resume.adapter;

import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.ui.bean.Listing;

    class DeleteResumeAction implements ConfirmListener {
        final int position;
        final Listing item;
        final ResumeListAdapter owner;

        DeleteResumeAction(ResumeListAdapter owner, int position, Listing item) {
            this.owner = owner;
            this.position = position;
            this.item = item;
        }

        @Override
        public void onConfirm() {
            if (owner.listener != null) {
                //调用删除简历接口
                owner.listener.onDelete(position);
            }
            item.setDeleted(false);
        }
    }
