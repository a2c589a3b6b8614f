/*
 * Shows one conversation per row on a recycled item_conversation layout, with every field set
 * again on each getView. The preview prefers the stored last message. When that is null it falls
 * back to ChatAdapter.label, so a conversation preview follows the same rules that label a message
 * inside a chat. The unread badge is capped and hidden at zero.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;

import java.util.List;

/**
 * The user's conversations: the other side's avatar and nickname, the last message, when, and how
 * many are unread.
 */
public class ChatMsgAdapter extends BaseListAdapter<ChatMsg> {

    public ChatMsgAdapter(Context context, List<ChatMsg> conversations) {
        super(context, conversations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_conversation, parent, false);
        }
        ImageView avatar = ViewUtils.findViewCached(convertView, R.id.iv_avatar);
        TextView name = ViewUtils.findViewCached(convertView, R.id.tv_name);
        TextView last = ViewUtils.findViewCached(convertView, R.id.tv_content);
        TextView time = ViewUtils.findViewCached(convertView, R.id.tv_time);
        TextView unread = ViewUtils.findViewCached(convertView, R.id.tv_unread);
        ChatMsg conversation = items.get(position);
        imageLoader.loadAvatar100(conversation.getAvatar(), avatar);
        name.setText(conversation.getNickname());
        String lastMsg = conversation.getLast_msg();
        // With no last_msg, label works from the parsed content. A null data object passes null
        // content, and label then returns an empty string.
        last.setText(lastMsg != null ? lastMsg
                : ChatAdapter.label(conversation.getData() != null ? conversation.getData().getChatMsgContent() : null, conversation.getMsg_content()));
        // A time of zero or less leaves the field empty instead of formatting it.
        time.setText(conversation.getMsg_time() > 0 ? TimeUtils.formatSmartTime(conversation.getMsg_time()) : "");
        // Zero or fewer unread hides the badge through show(null). For example, 5 shows "5" and
        // 150 shows "99+".
        AdapterActions.show(unread, conversation.getUnread() > 0
                ? (conversation.getUnread() > 99 ? "99+" : String.valueOf(conversation.getUnread())) : null);
        return convertView;
    }
}
