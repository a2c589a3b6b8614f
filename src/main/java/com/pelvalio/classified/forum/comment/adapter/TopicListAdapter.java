/*
 * Binds forum topic beans to rows of a plain list. Each row shows the title, the author's avatar,
 * the author name with a relative time, a count and, when there is one, a number of new replies. A
 * recycled row is reused as is, and its child views are looked up again on every call.
 */
package com.pelvalio.classified.forum.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 评论列表 适配器
 * <p>
 */
public class TopicListAdapter extends BaseListAdapter<ForumTopicBean> {

    public TopicListAdapter(Context context, List<ForumTopicBean> items) {
        super(context, items);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.discuss_topic_item, null);
        }

        //帖子列表参数
        TextView titleT, nickname, time, likes;
        CircleImageView header;

        titleT = (TextView) ViewUtils.findView(convertView, R.id.topic);
        nickname = (TextView) ViewUtils.findView(convertView, R.id.nickname);
        time = (TextView) ViewUtils.findView(convertView, R.id.time);
        likes = (TextView) ViewUtils.findView(convertView, R.id.replyCountView);
        header = (CircleImageView) ViewUtils.findView(convertView, R.id.avatarView);

        final ForumTopicBean topic = items.get(position);

        String likesString;
        // The new-reply line comes from getLikes() and is placed in the nickname view. A value of
        // 3 gives 3条新回复, and 0 or less hides the view.
        if (topic.getLikes() > 0) {
            likesString = topic.getLikes() + "条新回复";
            nickname.setText(likesString);
            nickname.setVisibility(View.VISIBLE);
        } else {
            nickname.setVisibility(View.GONE);
        }
        titleT.setText(topic.getTitle());
        // The author name and friendly time share the time view, joined by a middle dot.
        // getAuthor() must not be null.
        time.setText(topic.getAuthor().getNickname() + "·" + TimeUtils.getFriendlyTime(topic.getTimestamp()));
        // The view with id replyCountView gets getViews(), not getLikes().
        likes.setText(String.valueOf(topic.getViews()));
        imageLoader.loadAvatar100(topic.getAuthor().getAvatar(), header);
        return convertView;
    }

}
