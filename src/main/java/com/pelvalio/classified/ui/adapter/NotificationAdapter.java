package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.moudle.message.bean.ChatMsg;

import java.util.List;

/**
 * The notification channels (one ChatMsg per type): name, last notice, when and unread count, in
 * the rows of ChatMsgAdapter.
 */
public class NotificationAdapter extends ChatMsgAdapter {

    public NotificationAdapter(Context context, List<ChatMsg> channels) {
        super(context, channels);
    }
}
