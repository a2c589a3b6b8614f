/*
 * Binds each ChatBox in a list row to an avatar, a nickname and a single action label, and reports
 * taps on that label back to the caller. The PluginResultCallback given to the constructor is the
 * only channel out: each tap sends an OK PluginResult that holds the row position, so the caller
 * must look up the item and act on it. Rows reuse recycled views, so every bind must overwrite all
 * the views it touches.
 */
package com.pelvalio.classified.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BlacklistAdapter extends BaseListAdapter<ChatBox> {
    /**
     * Receives every tap on the remove label. It is called without a null check, so the
     * constructor needs a non-null callback.
     */
    private PluginResultCallback listener;
    public BlacklistAdapter(Context context, List<ChatBox> items, PluginResultCallback listener) {
        super(context, items);
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Only the first bind inflates the layout, which is why
        // every view below is reset on each call.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_blacklist, null);
        }

        ChatBox chatBox = items.get(position);
        CircleImageView ivHeader = (CircleImageView) ViewUtils.findView(convertView, R.id.civ_header);
        TextView tvName = (TextView) ViewUtils.findView(convertView, R.id.tv_name);
        TextView tvRemove = (TextView) ViewUtils.findView(convertView, R.id.tv_remove);
        // The avatar loads only for a non-empty URL. Otherwise the image view is cleared.
        if(chatBox.getF_avatar() != null && !chatBox.getF_avatar().isEmpty()) {
            imageLoader.loadImage(chatBox.getF_avatar(), ivHeader);
        } else {
            ivHeader.setImageDrawable(null);
        }
        tvName.setText(chatBox.getF_nickname());
        // state -1: blacklisted, otherwise followed
        if(chatBox.getState() == -1) {
            tvRemove.setText("取消拉黑");
        } else {
            tvRemove.setText("取消关注");
        }
        // A new listener replaces the old one on each bind, so a recycled row reports its current
        // position and not the one it first showed. For example, a view first bound at position 2
        // and later rebound at 7 reports 7.
        tvRemove.setOnClickListener(new SafeClickListener(view -> {
            this.listener.onResult(new PluginResult(Status.OK, position));
        }));
        return convertView;
    }
}
