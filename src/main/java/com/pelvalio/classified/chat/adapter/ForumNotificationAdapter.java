/*
 * Renders forum notification rows: the sender's avatar, name and relative active time, an action
 * line, a context line, and the topic's author and title. getView picks exactly one of three
 * layouts by checking targetReply, then reply, then comment, in that order, so a notification that
 * carries a target reply always uses the reply-to-reply form. Mentions are built as
 * SpannableStrings coloured with colorAccent and appended to the TextViews, which keeps their
 * spans. Each branch reads other parts of the notification without null checks, so those parts
 * must be present for the branch chosen.
 */
package com.pelvalio.classified.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.message.bean.ForumNotification;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ForumNotificationAdapter extends BaseListAdapter<ForumNotification> {
    public ForumNotificationAdapter(Context context, List<ForumNotification> items) {
		super(context, items);
	}

	@SuppressLint({"InflateParams", "SetTextI18n"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_forum_notification, null);
		}

		// All child views are looked up again on each bind, because convertView may be a recycled
		// row from any position.
		CircleImageView civ_header = (CircleImageView) ViewUtils.findView(convertView, R.id.civ_header);
		TextView tv_user_nikename = (TextView) ViewUtils.findView(convertView, R.id.tv_user_nikename);
		TextView tv_action_name = (TextView) ViewUtils.findView(convertView, R.id.tv_action_name);
		TextView tv_context = (TextView) ViewUtils.findView(convertView, R.id.tv_context);
		TextView tv_topic_title = (TextView) ViewUtils.findView(convertView, R.id.tv_title);
		TextView item_forum_topic_user_name = (TextView) ViewUtils.findView(convertView, R.id.item_forum_topic_user_name);
		LinearLayout llReplay = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_reply);

		ForumNotification forumNotification = items.get(position);
		// getSendUser() is used without a check, so each notification must carry a sender.
		imageLoader.loadImage(forumNotification.getSendUser().getAvatar(), civ_header);

		// The sender's nickname and relative active time are joined with a middle dot.
		tv_user_nikename.setText(forumNotification.getSendUser().getNickname() + "·" + TimeUtils.formatRelative(forumNotification.getSendUser().getActiveTime()));
		// This branch also reads getReply() and getComment() directly, so a notification with a
		// target reply must also carry both of them.
		if (forumNotification.getTargetReply() != null) {
			llReplay.setVisibility(View.VISIBLE);

			// reply to a reply: "回复@target：reply//@target：target reply"
			tv_action_name.setText("回复");
			// The span covers the whole "@nickname" string. For "Li", the string is "@Li" and the
			// span runs from 0 to 3.
			SpannableString ss = new SpannableString("@" + forumNotification.getTargetReply().getReply_user_nickname());
			ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_action_name.append(ss);
			tv_action_name.append("：" + StringUtils.orEmpty(forumNotification.getReply().getReply_content()));
			tv_action_name.append("//");
			SpannableString ss2 = new SpannableString("@" + forumNotification.getTargetReply().getReply_user_nickname());
			ss2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_action_name.append(ss2);
			tv_action_name.append("：" + StringUtils.orEmpty(forumNotification.getTargetReply().getReply_content()));

			// The context line shows the coloured commenter mention followed by the comment text.
			SpannableString ss3 = new SpannableString("@" + forumNotification.getComment().getComment_user_nickname());
			ss3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)), 0, ss3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_context.setText(ss3);
			tv_context.append("：" + StringUtils.orEmpty(forumNotification.getComment().getComment_content()));
		}else if (forumNotification.getReply() != null) {
			tv_action_name.setText(StringUtils.orEmpty(forumNotification.getReply().getReply_content()));
			llReplay.setVisibility(View.VISIBLE);
			SpannableString ss = new SpannableString("@" + forumNotification.getComment().getComment_user_nickname());
			ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_context.setText(ss);
			tv_context.append("：" + StringUtils.orEmpty(forumNotification.getComment().getComment_content()));
		}else if (forumNotification.getComment() != null) {
			// Only a bare comment hides the reply block.
			llReplay.setVisibility(View.GONE);
			tv_context.setText(StringUtils.orEmpty(forumNotification.getComment().getComment_content()));
		}
		// getTopic() is read without a check, so every notification needs a topic.
		item_forum_topic_user_name.setText("@" + forumNotification.getTopic().getTopic_user_nickname());
		tv_topic_title.setText(StringUtils.orEmpty(forumNotification.getTopic().getTopic_title()));
		return convertView;
	}
}
