/*
 * Confirm handler for the visibility dialog in ResumeListAdapter. It reads isHot at confirm time
 * and asks the listener, if set, to switch the item with this id to the opposite state: 0 for a
 * hot item and 1 otherwise.
 */
package com.pelvalio.classified.resume.adapter;

import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.ui.bean.Listing;

    class TogglePublicAction implements ConfirmListener {
        final Listing item;
        final ResumeListAdapter owner;

        TogglePublicAction(ResumeListAdapter owner, Listing item) {
            this.owner = owner;
            this.item = item;
        }

        @Override
        public void onConfirm() {
            int state = item.isHot() ? 0 : 1;
            if (owner.listener != null) {
                owner.listener.onTogglePublic(item.getId(), state);
            }
        }
    }
