/*
 * Handles an action on a row of PersonListActivity's list. BlacklistAdapter, built in
 * LoadStateListener, reports the row position as the result message. This class looks up that
 * row's ChatBox in the activity's chatBoxes and, depending on its state, opens a confirmation
 * dialog wired to UnfollowConfirmListener or to BlacklistRemoveConfirmListener. Both listeners
 * reach the activity again through this object's loadStateListener.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.app.Activity;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;

class ItemActionListener implements PluginResultCallback {
    final LoadStateListener loadStateListener;

    ItemActionListener(LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    @Override
    public void onResult(PluginResult pluginResult) {
        // The message carries the position of the tapped item
        int position = (Integer) pluginResult.getMessage();
        ChatBox data = loadStateListener.activity.chatBoxes.get(position);
        // State 1 opens the unfollow dialog; any other state, including 0, opens the
        // blacklist-removal dialog.
        if (data.getState() == 1) {
            ChoiceDialog.Builder builder = new ChoiceDialog.Builder(loadStateListener.activity);
            builder.setPosition("main");
            builder.setContentView(DialogUtils.createMessageView(loadStateListener.activity, "是否取消关注", null, null, null));
            builder.setDividerHidden(true);
            builder.setConfirmListener(new UnfollowConfirmListener(this, data, position));
            builder.create().show();
        } else {
            ChoiceDialog.Builder builder = new ChoiceDialog.Builder(loadStateListener.activity);
            builder.setPosition("main");
            builder.setContentView(DialogUtils.createMessageView(loadStateListener.activity, "是否取消黑名单", null, null, null));
            builder.setDividerHidden(true);
            builder.setConfirmListener(new BlacklistRemoveConfirmListener(this, data, position));
            builder.create().show();
        }
        // Sets the OK result with the launching intent at the moment the dialog is shown; the
        // caller only receives it when this activity finishes.
        loadStateListener.activity.setResult(Activity.RESULT_OK, loadStateListener.activity.getIntent());
    }
}
