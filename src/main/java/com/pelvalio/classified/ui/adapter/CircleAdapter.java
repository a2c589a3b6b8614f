/*
 * Renders a mixed list of status rows, circle rows and topic rows. getItemViewType classifies each
 * Circle, and getView dispatches on that value to statusRow, bindGroup or bindTopic. bindGroup is
 * static so CircleListAdapter can fill the same layout. A follow tap calls CircleApi, flips the
 * Circle in place only on an OK result, and reports unfollows through the optional editListener.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.bean.common.Classify;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.Status;

import java.util.List;

/**
 * Circles and circle topics. A Circle with a cover image is a circle (cover, title, summary,
 * popularity); any other is a topic (author, age, title, summary, up to three images, answers and
 * followers, a follow toggle). A Circle with a Classify is a status row: A "loading" with B
 * "Loading", "Error" (tap to load again) or "Null", or A "footer" with B "NO_MORE", "LOADING_MORE"
 * or "LOADING_ERROR". Unfollowing a topic reports it as removed; tapping its author reports the
 * user.
 */
public class CircleAdapter extends BaseListAdapter<Circle> {

    private OnItemActionListener actionListener;
    private OnEditItemClickListener editListener;

    public CircleAdapter(Context context, List<Circle> circles) {
        super(context, circles);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnEditItemClickListener(OnEditItemClickListener listener) {
        this.editListener = listener;
    }

    public void setCircles(List<Circle> circles) {
        setData(circles);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType returns. The list recycles a convertView only
        // into rows of the same type, so each branch may assume the layout it inflated.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Circle circle = items.get(position);
        // Classify is tested first, so a Circle carrying a Classify is a status row even if it
        // also has a cover image.
        if (circle.getClassify() != null) return 0;
        return circle.getCoverImage() != null ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Circle circle = items.get(position);
        switch (getItemViewType(position)) {
            case 0:
                return statusRow(convertView, parent, circle.getClassify());
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_circle_group, parent, false);
                }
                bindGroup(convertView, circle, imageLoader);
                return convertView;
            default:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_circle_topic, parent, false);
                }
                bindTopic(convertView, circle, position);
                return convertView;
        }
    }

    private View statusRow(View convertView, ViewGroup parent, Classify status) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_magic_home_section, parent, false);
        }
        TextView text = ViewUtils.findViewCached(convertView, R.id.tv_section);
        // Only B chooses the text. A is not read here.
        String b = status.getB();
        // The click listener is cleared first, because a recycled row that last showed Error would
        // otherwise keep its retry tap.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        // Only "Error" offers a retry. "LOADING_ERROR" only shows text. "Loading", "LOADING_MORE"
        // and any unknown B fall through to 加载中.
        if ("Error".equals(b)) {
            text.setText("加载失败，点击重试");
            convertView.setOnClickListener(v -> {
                if (actionListener != null) actionListener.onRefresh();
            });
        } else if ("LOADING_ERROR".equals(b)) {
            text.setText("加载失败");
        } else if ("Null".equals(b)) {
            text.setText("暂无内容");
        } else if ("NO_MORE".equals(b)) {
            text.setText("没有更多了");
        } else {
            text.setText("加载中…");
        }
        return convertView;
    }

    /** Fills item_circle_group: cover, title, summary and popularity. */
    static void bindGroup(View row, Circle circle, com.pelvalio.classified.data.ImageLoader imageLoader) {
        ImageView cover = ViewUtils.findViewCached(row, R.id.iv_cover);
        TextView title = ViewUtils.findViewCached(row, R.id.tv_title);
        TextView content = ViewUtils.findViewCached(row, R.id.tv_content);
        TextView info = ViewUtils.findViewCached(row, R.id.tv_info);
        imageLoader.loadThumbnail200(circle.getCoverImage(), cover);
        // The title is highlighted with the circle's own keyword.
        title.setText(AdapterActions.highlight(circle.getTitle(), circle.getKeyword()));
        // Only a null content hides the line. An empty string keeps it visible but blank.
        content.setVisibility(circle.getContent() != null ? View.VISIBLE : View.GONE);
        content.setText(circle.getContent());
        // For example, userCount 12 and heat 340 give "成员12  人气340".
        info.setText("成员" + circle.getUserCount() + "  人气" + circle.getHeat());
    }

    private void bindTopic(View row, final Circle circle, final int position) {
        ImageView avatar = ViewUtils.findViewCached(row, R.id.iv_avatar);
        TextView name = ViewUtils.findViewCached(row, R.id.tv_name);
        TextView time = ViewUtils.findViewCached(row, R.id.tv_time);
        TextView title = ViewUtils.findViewCached(row, R.id.tv_title);
        TextView content = ViewUtils.findViewCached(row, R.id.tv_content);
        TextView info = ViewUtils.findViewCached(row, R.id.tv_info);
        ImageView red = ViewUtils.findViewCached(row, R.id.iv_red);
        final ImageView follow = ViewUtils.findViewCached(row, R.id.iv_follow);
        ImageView[] images = {ViewUtils.findViewCached(row, R.id.iv_image1),
                ViewUtils.findViewCached(row, R.id.iv_image2), ViewUtils.findViewCached(row, R.id.iv_image3)};

        imageLoader.loadAvatar100(circle.getAvatar(), avatar);
        name.setText(circle.getUserName());
        time.setText(AdapterActions.age(circle.getVisitTime()));
        title.setText(circle.getTitle());
        content.setText(circle.getContent());
        // Group "G", 3 comments and 7 followers give "G  3回答  7关注". A null or empty group drops
        // the prefix.
        info.setText((circle.getGroup() != null && !circle.getGroup().isEmpty() ? circle.getGroup() + "  " : "")
                + circle.getComment_num() + "回答  " + circle.getUserCount() + "关注");
        red.setVisibility(circle.isRed() ? View.VISIBLE : View.GONE);
        List<String> urls = circle.getImages();
        // With two URLs, slots 0 and 1 load and slot 2 is GONE. URLs past the third are ignored,
        // and a null list hides all three slots.
        for (int i = 0; i < images.length; i++) {
            boolean shown = urls != null && i < urls.size();
            images[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown) imageLoader.loadThumbnail200(urls.get(i), images[i]);
        }
        follow.setImageResource(circle.is_follow() ? R.drawable.ask_liked : R.drawable.ask_like);
        // The avatar and the name share one listener, which reports the author's user id.
        View.OnClickListener userClick = v -> {
            if (editListener != null) editListener.onUserClick(circle.getUserId());
        };
        avatar.setOnClickListener(userClick);
        name.setOnClickListener(userClick);
        follow.setOnClickListener(v -> {
            // The state is captured at tap time, so the callback flips from what was sent rather
            // than from a later value.
            final boolean following = circle.is_follow();
            ResultCallback done = result -> {
                // A non-OK result leaves the row as it was.
                if (result.getStatus() != Status.OK) return;
                circle.setIs_follow(!following);
                // For example, unfollowing at 7 followers leaves 6.
                circle.setUserCount(circle.getUserCount() + (following ? -1 : 1));
                notifyDataSetChanged();
                // Only an unfollow is reported. The adapter does not drop the item itself. The
                // empty check runs after onItemRemoved, so it sees whatever the host removed.
                if (following && editListener != null) {
                    editListener.onItemRemoved(position, false);
                    if (items.isEmpty()) editListener.onListEmpty();
                }
            };
            if (following) {
                CircleApi.unfollowQuestion((Activity) context, circle.getId(), done);
            } else {
                CircleApi.followQuestion((Activity) context, circle.getId(), done);
            }
        });
    }

    /** Told when the failed first load is tapped. */
    public interface OnItemActionListener {
        void onRefresh();
    }

    public interface OnEditItemClickListener {
        /** A topic was unfollowed; the host decides whether its list drops it. */
        void onItemRemoved(int position, boolean isEdit);

        /**
         * Called after an unfollow when items is empty once onItemRemoved has returned.
         */
        void onListEmpty();

        void onUserClick(int userId);
    }
}
