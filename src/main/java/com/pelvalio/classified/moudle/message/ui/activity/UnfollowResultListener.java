/*
 * Completes an unfollow once the relation call answers, and acts only on an OK status. It shows a
 * toast, removes the conversation from chatStore, deletes the row at the stored position and
 * refreshes the adapter. It shows the null view when the list becomes empty.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.json.ToastUtil;

class UnfollowResultListener implements PluginResultCallback {
    final UnfollowConfirmListener confirmListener;

    UnfollowResultListener(UnfollowConfirmListener unfollowConfirmListener) {
        confirmListener = unfollowConfirmListener;
    }

    @Override
    public void onResult(PluginResult pluginResult) {
        if (pluginResult.getStatus().equals(Status.OK)) {
            PersonListActivity activity = confirmListener.itemActionListener.loadStateListener.activity;
            ToastUtil.showToast(activity, "已取消", 1500L);
            activity.chatStore.removeChatBox(confirmListener.box.getUser_id(), confirmListener.box.getF_uid(), 0);
            // Unlike the blacklist path, this leaves the box's state as it is. The index must
            // still match the row that was tapped.
            activity.chatBoxes.remove(confirmListener.position);
            activity.adapter.notifyDataSetChanged();
            if (activity.chatBoxes.size() == 0) activity.loadingLayout.showNullView();
        }
    }
}
