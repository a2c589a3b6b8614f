/*
 * Confirm-dialog callback tied to one chat row. On confirm it passes its stored position to the
 * owning ChatMessageAdapter listener's onRtcState, and it does nothing when no listener is set.
 */
package com.pelvalio.classified.chat.adapter;

import com.pelvalio.classified.dialog.ConfirmListener;

class ItemActionCallback implements ConfirmListener {
        final ChatMessageAdapter owner;
        final int position;

        ItemActionCallback(ChatMessageAdapter owner, int position) {
            this.owner = owner;
            this.position = position;
        }

        @Override
        public void onConfirm() {
            if (owner.listener != null) {
                owner.listener.onRtcState(position);
            }
        }
    }
