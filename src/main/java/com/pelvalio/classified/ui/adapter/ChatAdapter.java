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
import com.pelvalio.classified.moudle.message.bean.ChatMsgContent;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages of one conversation, the user's own on the right with the user's avatar, the other
 * side's on the left with theirs. A text shows as it is, a picture as the picture, a voice, video,
 * place or product as a short label; a message marked to show its time has the time above it, and
 * a message that failed to send (state 3, or 4 with the server's reason) says so.
 */
public class ChatAdapter extends BaseListAdapter<ChatMsg> {

    private final String myAvatar;
    private final String otherAvatar;

    public ChatAdapter(Context context, List<ChatMsg> messages, String myAvatar, String otherAvatar) {
        super(context, messages);
        this.myAvatar = myAvatar;
        this.otherAvatar = otherAvatar;
    }

    public void updateData(List<ChatMsg> messages) {
        setData(messages);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getFromMe() == 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsg msg = items.get(position);
        boolean mine = msg.getFromMe() == 1;
        if (convertView == null) {
            convertView = inflater.inflate(mine ? R.layout.item_chat_mine : R.layout.item_chat_other, parent, false);
        }
        TextView time = ViewUtils.findViewCached(convertView, R.id.tv_time);
        ImageView avatar = ViewUtils.findViewCached(convertView, R.id.iv_avatar);
        TextView text = ViewUtils.findViewCached(convertView, R.id.tv_content);
        ImageView picture = ViewUtils.findViewCached(convertView, R.id.iv_picture);
        TextView state = ViewUtils.findViewCached(convertView, R.id.tv_state);

        AdapterActions.show(time, msg.isShowtime() == 1 ? TimeUtils.formatSmartTime(msg.getMsg_time()) : null);
        imageLoader.loadAvatar100(mine ? myAvatar : otherAvatar, avatar);
        AdapterActions.show(state, msg.getState() > 2 ? "发送失败" : null);
        ChatMsgContent content = msg.getData() != null ? msg.getData().getChatMsgContent() : null;
        String url = content != null && content.getPic() != null ? content.getPic().getUrl() : null;
        picture.setVisibility(url != null ? View.VISIBLE : View.GONE);
        if (url != null) {
            imageLoader.loadThumbnail200(url, picture);
        }
        AdapterActions.show(text, url != null ? null : label(content, msg.getMsg_content()));
        return convertView;
    }

    /** The text of a message, or a label for what it carries. */
    static String label(ChatMsgContent content, String json) {
        if (content == null) return "";
        if (content.getInfo() != null) return content.getInfo().getContent();
        if (content.getPic() != null) return "[图片]";
        if (content.getVoice() != null) return "[语音] " + (int) content.getVoice().getSec() + "″";
        if (content.getVideo() != null) return "[视频]";
        if (content.getCoord() != null) return "[位置] " + content.getCoord().getAddress();
        try {   // a product is stored under product_ plus its biztype
            JSONObject stored = new JSONObject(json != null ? json : "{}");
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.startsWith("product_")) return "[产品] " + stored.getJSONObject(key).optString("title");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "[消息]";
    }
}
