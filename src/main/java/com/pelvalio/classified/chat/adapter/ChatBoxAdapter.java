package com.pelvalio.classified.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.message.bean.ChatBox;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Conversation rows: nickname, last message, time, unread badge, avatar and an optional shadow.
 */
public class ChatBoxAdapter extends BaseListAdapter<ChatBox> {
    public ChatBoxAdapter(Context context, List<ChatBox> items) {
        super(context, items);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_box, null);
        }

        CircleImageView ivAvatar = (CircleImageView) ViewUtils.findView(convertView, R.id.civ_header);
        TextView tvNickname = (TextView) ViewUtils.findView(convertView, R.id.tv_nickname);
        TextView tvMsg = (TextView) ViewUtils.findView(convertView, R.id.tv_content);
        TextView tvTime = (TextView) ViewUtils.findView(convertView, R.id.tv_time);
        TextView tvUnread = (TextView) ViewUtils.findView(convertView, R.id.tv_unread);
        ImageView ivUnread = (ImageView) ViewUtils.findView(convertView, R.id.iv_unread);
        View vShadow = ViewUtils.findView(convertView, R.id.v_shadow);

        ChatBox item = items.get(position);
        tvNickname.setText(item.getF_nickname());
        tvMsg.setText(item.getLast_msg());
        // A last_time of 0 means no time, and the time text is not written.
        if(item.getLast_time() != 0) {
            tvTime.setText(TimeUtils.formatTime(item.getLast_time()));
        }

        // boxes with a negative uid show an unread dot instead of a count
        if(item.getF_uid() < 0) {
            tvUnread.setVisibility(View.GONE);
            if(item.getUnread() > 0) {
                ivUnread.setVisibility(View.VISIBLE);
            } else {
                ivUnread.setVisibility(View.GONE);
            }
        } else {
            ivUnread.setVisibility(View.GONE);
            // Any non-zero count shows the number, capped at "99+". For example, 5 shows "5" and
            // 150 shows "99+".
            if(item.getUnread() != 0) {
                if(item.getUnread() > 99) {
                    tvUnread.setText("99+");
                } else {
                    tvUnread.setText(item.getUnread() + "");
                }
                tvUnread.setVisibility(View.VISIBLE);
            } else {
                tvUnread.setVisibility(View.GONE);
            }
        }


        // A missing or empty avatar falls back to default_header, so a reused row does not keep
        // another user's picture.
        if (item.getF_avatar() != null && !item.getF_avatar().isEmpty()) {
            imageLoader.loadImage(item.getF_avatar(), ivAvatar);
        } else {
            ivAvatar.setImageResource(R.drawable.default_header);
        }
        // the box with uid -4 gets a shadow when other boxes follow it
        if(item.getF_uid() == -4 && items.size() > 1) {
            vShadow.setVisibility(View.VISIBLE);
        } else {
            vShadow.setVisibility(View.GONE);
        }
        return convertView;
    }
}
