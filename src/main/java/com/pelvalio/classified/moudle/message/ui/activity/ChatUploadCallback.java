/*
 * Records the outcome of sending a batch of chat messages and then rebuilds the activity's image
 * list. An OK result marks every message in the batch as state 2 and an Error marks every one as
 * state 3. Each change is set on the object and also written through chatMsgStore. Whatever the
 * status, imageBeans is refilled from all of activity.messages and the chat adapter is refreshed.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;

import java.util.List;

/**
 * 更新已发送消息的状态，并重新收集聊天中的图片
 */
class ChatUploadCallback implements PluginResultCallback {


    final MessageChatActivity activity;

    /**
     * The messages sent in this batch, held as a raw List; each element is cast to ChatMsg when
     * read.
     */
    final List messages;



    ChatUploadCallback(MessageChatActivity activity, List messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public void onResult(PluginResult result) {
        switch (result.getStatus()) {
            case OK:
                for (int i = 0; i < messages.size(); i++) {
                    ((ChatMsg) messages.get(i)).setState(2);
                    activity.chatMsgStore.updateState(2, ((ChatMsg) messages.get(i)).getId(), null, null);
                }
                break;
            case Error:
                for (int i = 0; i < messages.size(); i++) {
                    ((ChatMsg) messages.get(i)).setState(3);
                    String message = result.getMessage() == null ? null : result.getMessage().toString();
                    // Only the last message is stored with "-1" and the error text; e.g. for three
                    // failed messages the first two get null, null and the third gets "-1" and the
                    // text.
                    if (i == messages.size() - 1) {
                        activity.chatMsgStore.updateState(3, ((ChatMsg) messages.get(i)).getId(), "-1", message);
                    } else {
                        activity.chatMsgStore.updateState(3, ((ChatMsg) messages.get(i)).getId(), null, null);
                    }
                }
                break;
        }

        // Statuses other than OK and Error skip both branches but still reach this rebuild.
        activity.imageBeans.clear();
        for (int i = 0; i < activity.messages.size(); i++) {
            ImageBean imageBean = new ImageBean();
            // One ImageBean is added per message that has a picture, in chat order. The local file
            // is preferred over the url, and if both are null the bean is still added without an
            // upload image.
            if (activity.messages.get(i).getChatMsgData().getChatMsgContent() != null &&
                    activity.messages.get(i).getChatMsgData().getChatMsgContent().getPic() != null) {
                if (activity.messages.get(i).getChatMsgData().getChatMsgContent().getPic().getFile() != null) {
                    imageBean.setUploadImage(activity.messages.get(i).getChatMsgData().getChatMsgContent().getPic().getFile().toString());
                } else if (activity.messages.get(i).getChatMsgData().getChatMsgContent().getPic().getUrl() != null) {
                    imageBean.setUploadImage(activity.messages.get(i).getChatMsgData().getChatMsgContent().getPic().getUrl());
                }
                activity.imageBeans.add(imageBean);
            }
        }

        activity.chatAdapter.notifyDataSetChanged();
    }
}
