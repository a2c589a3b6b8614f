/*
 * Asks for confirmation before deleting a forum notification from the context menu. On confirm it
 * posts the notification's id to the forum delete endpoint. DeleteNotificationCallback removes the
 * item from the list only when the server replies with data.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.view.View;

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.ContextPopupMenu;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

class ForumNotificationDeleteListener implements ContextPopupMenu.PopupMenuActionListener {

    final NotificationForumListActivity activity;

    ForumNotificationDeleteListener(NotificationForumListActivity activity) {
        this.activity = activity;
    }

    /**
     * 删除
     */
    @Override
    public void onDeleteClick(View menuView, final int position, int dropDownIndex) {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(activity);
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(activity, "是否删除该消息", null, null, null));
        builder.setDividerHidden(true);
        builder.setConfirmListener(() -> {
            RequestBuilder jsonRequestBuilder = activity.httpClient.post();
            jsonRequestBuilder.url(AppConfig.forumMessageDeleteUrl);
            // The builder returned by httpClient.post() is cast to PostRequest to reach addParam,
            // so this relies on post() returning that type.
            PostRequest post = (PostRequest) jsonRequestBuilder;
            // The list index is the menu position minus one, both here and in
            // DeleteNotificationCallback, so the id sent and the item removed match.
            post.addParam("id", String.valueOf(activity.forumNotifications.get(position - 1).getId()));
            post.execute(new DeleteNotificationCallback(this, activity, position));
        });
        builder.create().show();
    }

    @Override
    public boolean onChildLongClick(View menuView, View downView, int position) {
        return false;
    }
}
