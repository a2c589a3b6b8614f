/*
 * Confirms and then deletes a system notification from the context menu. Deletion is local only:
 * the record is removed through activity.dao for the login id stored in prefs, then from the
 * in-memory list.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.view.View;

import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.ContextPopupMenu;

class SystemNotificationDeleteListener implements ContextPopupMenu.PopupMenuActionListener {


    final NotificationListActivity activity;


    SystemNotificationDeleteListener(NotificationListActivity activity) {
        this.activity = activity;
    }

    /**
     * 弹出确认框，确认后删除该通知
     */
    @Override
    public void onDeleteClick(View view, final int position, int index) {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(activity);
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(activity, "是否删除该消息", null, null, null));
        builder.setDividerHidden(true);
        builder.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // The id is read before remove, because removing first would shift the list and
                // delete the wrong record. loginId falls back to 0 when the pref is missing, and
                // unlike the forum list, position is used directly as the list index.
                activity.dao.deleteNotification(activity.prefs.getInt("loginId", 0), activity.notifications.get(position).getId());
                activity.notifications.remove(position);
                activity.adapter.notifyDataSetChanged();
                // Removing the last entry reveals emptyView.
                if (activity.notifications.size() == 0) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.create().show();

    }

    @Override
    public boolean onChildLongClick(View view, View childView, int position) {
        return false;
    }
}
