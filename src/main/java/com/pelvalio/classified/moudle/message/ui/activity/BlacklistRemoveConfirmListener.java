/*
 * Confirms the blacklist-removal dialog that ItemActionListener opens. It keeps the tapped ChatBox
 * and its list position, and calls setRelation with code 3 for the box's f_uid. It passes itself
 * to BlacklistRemoveResultListener, which reads the stored box and position when the call answers.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.dialog.ConfirmListener;

class BlacklistRemoveConfirmListener implements ConfirmListener {
    final ItemActionListener itemActionListener;
    final ChatBox box;
    final int position;

    BlacklistRemoveConfirmListener(ItemActionListener itemActionListener, ChatBox box, int position) {
        this.itemActionListener = itemActionListener;
        this.box = box;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        itemActionListener.loadStateListener.activity.rtcService.setRelation(3, box.getF_uid(), new BlacklistRemoveResultListener(this));
    }
}
