/*
 * Binds topic comment beans into a RecyclerView. Each row shows the author, an absolute time, a
 * reply count, the topic title as #title#, formatted content and up to three images. When the bean
 * has a parent, a nested block shows the parent's author, content and images. onCreateViewHolder
 * inflates a row and CommentViewHolder looks its views up once; onBindViewHolder then fills them
 * for each position. Row taps pass the bound position to an optional IntValueListener.
 */
package com.pelvalio.classified.forum.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.widget.common.IntValueListener;
import com.pelvalio.classified.ui.widget.common.SquareImageView;

import java.util.List;

public class TopicRecyclerAdapter extends RecyclerView.Adapter<TopicRecyclerAdapter.CommentViewHolder> {

    /**
     * The list is stored as given, so binding and getItemCount read whatever it holds at that
     * moment.
     */
    private List<ForumTopicBean> comments;
    private Context context;
    private ImageLoader imageLoader;
    private IntValueListener listener;

    public TopicRecyclerAdapter(List<ForumTopicBean> comments, Context context) {
        this.comments = comments;
        this.context = context;
        // Takes the image loader from MyApplication.getDataManager(). Every avatar, thumbnail and
        // placeholder load in this adapter goes through it.
        imageLoader = MyApplication.getDataManager();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        final ForumTopicBean comment = comments.get(position);
        // getAuthor() must be non-null, and the parent's author must be non-null below as well.
        imageLoader.loadAvatar100(comment.getAuthor().getAvatar(), holder.avatar);
        holder.nickname.setText(comment.getAuthor().getNickname());
        // The time is shown as an absolute year-month-day hour:minute stamp, unlike the relative
        // time the two list adapters use.
        holder.time.setText(TimeUtils.format(comment.getTimestamp(), "yyyy-MM-dd HH:mm"));
        holder.replyCount.setText(String.valueOf(comment.getViews()));
        // A title X is shown as #X#.
        holder.topic.setText("#"+comment.getTitle()+"#");
        holder.content.setText(StringUtils.formatContent(comment.getContent()));

        // getImages() must not be null here, since size() is called on it directly.
        if (comment.getImages().size() == 0) {
            holder.imagesLayout.setVisibility(View.GONE);
        } else {
            holder.imagesLayout.setVisibility(View.VISIBLE);
            // With one image, slot one is shown and slots two and three are INVISIBLE, so they
            // keep their space.
            if (comment.getImages().size() == 1) {
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.INVISIBLE);
                holder.image3.setVisibility(View.INVISIBLE);
                // Only the first image is checked for video. A video gets the marker and the
                // placeholder load; other images, and slots two and three, use loadThumbnail180.
                if (comment.getImages().get(0).isVideo()) {
                    holder.videoIcon1.setVisibility(View.VISIBLE);
                    imageLoader.loadWithPlaceholder(comment.getImages().get(0).getUploadImage(), R.drawable.image_placeholder, holder.image1);
                } else {
                    holder.videoIcon1.setVisibility(View.GONE);
                    imageLoader.loadThumbnail180(comment.getImages().get(0).getUploadImage(), holder.image1);
                }
            } else if (comment.getImages().size() == 2) {
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.INVISIBLE);
                if (comment.getImages().get(0).isVideo()) {
                    holder.videoIcon1.setVisibility(View.VISIBLE);
                    imageLoader.loadWithPlaceholder(comment.getImages().get(0).getUploadImage(), R.drawable.image_placeholder, holder.image1);
                } else {
                    holder.videoIcon1.setVisibility(View.GONE);
                    imageLoader.loadThumbnail180(comment.getImages().get(0).getUploadImage(), holder.image1);
                }
                imageLoader.loadThumbnail180(comment.getImages().get(1).getUploadImage(), holder.image2);
            } else {
                // Three or more images fill all slots, and items past index 2 are not shown.
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);
                if (comment.getImages().get(0).isVideo()) {
                    holder.videoIcon1.setVisibility(View.VISIBLE);
                    imageLoader.loadWithPlaceholder(comment.getImages().get(0).getUploadImage(), R.drawable.image_placeholder, holder.image1);
                } else {
                    holder.videoIcon1.setVisibility(View.GONE);
                    imageLoader.loadThumbnail180(comment.getImages().get(0).getUploadImage(), holder.image1);
                }
                imageLoader.loadThumbnail180(comment.getImages().get(1).getUploadImage(), holder.image2);
                imageLoader.loadThumbnail180(comment.getImages().get(2).getUploadImage(), holder.image3);
            }
        }

        // With no parent, the divider and the whole parent block are hidden. The parent views
        // inside are left untouched.
        if (comment.getParent() == null) {
            holder.replyDivider.setVisibility(View.GONE);
            holder.replyLayout.setVisibility(View.GONE);
        } else {
            holder.replyDivider.setVisibility(View.VISIBLE);
            holder.replyLayout.setVisibility(View.VISIBLE);
            // The parent's author, content and image list must be non-null, just like the row's
            // own.
            holder.replyNickname.setText(comment.getParent().getAuthor().getNickname());
            holder.replyContent.setText(StringUtils.formatContent(comment.getParent().getContent()));

            // For parent images the loads, the video marker and slot visibility are set here.
            if (comment.getParent().getImages().size() == 0) {
                holder.replyImagesLayout.setVisibility(View.GONE);
            } else {
                holder.replyImagesLayout.setVisibility(View.VISIBLE);
                // Parent images follow the row's slot rules: one image shows only the first slot,
                // two hide the third, and three or more show all three.
                if (comment.getParent().getImages().size() == 1) {
                    holder.replyImage1.setVisibility(View.VISIBLE);
                    holder.replyImage2.setVisibility(View.INVISIBLE);
                    holder.replyImage3.setVisibility(View.INVISIBLE);
                    if (comment.getParent().getImages().get(0).isVideo()) {
                        holder.replyVideoIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadWithPlaceholder(comment.getParent().getImages().get(0).getUploadImage(), R.drawable.image_placeholder, holder.replyImage1);
                    } else {
                        holder.replyVideoIcon.setVisibility(View.GONE);
                        imageLoader.loadThumbnail180(comment.getParent().getImages().get(0).getUploadImage(), holder.replyImage1);
                    }
                } else if (comment.getParent().getImages().size() == 2) {
                    holder.replyImage1.setVisibility(View.VISIBLE);
                    holder.replyImage2.setVisibility(View.VISIBLE);
                    holder.replyImage3.setVisibility(View.INVISIBLE);
                    if (comment.getParent().getImages().get(0).isVideo()) {
                        holder.replyVideoIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadWithPlaceholder(comment.getParent().getImages().get(0).getUploadImage(), R.drawable.image_placeholder, holder.replyImage1);
                    } else {
                        holder.replyVideoIcon.setVisibility(View.GONE);
                        imageLoader.loadThumbnail180(comment.getParent().getImages().get(0).getUploadImage(), holder.replyImage1);
                    }
                    imageLoader.loadThumbnail180(comment.getParent().getImages().get(1).getUploadImage(), holder.replyImage2);
                } else {
                    if (comment.getParent().getImages().get(0).isVideo()) {
                        holder.replyVideoIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadWithPlaceholder(comment.getParent().getImages().get(0).getUploadImage(), R.drawable.image_placeholder, holder.replyImage1);
                    } else {
                        holder.replyVideoIcon.setVisibility(View.GONE);
                        imageLoader.loadThumbnail180(comment.getParent().getImages().get(0).getUploadImage(), holder.replyImage1);
                    }
                    imageLoader.loadThumbnail180(comment.getParent().getImages().get(1).getUploadImage(), holder.replyImage2);
                    imageLoader.loadThumbnail180(comment.getParent().getImages().get(2).getUploadImage(), holder.replyImage3);
                    holder.replyImage1.setVisibility(View.VISIBLE);
                    holder.replyImage2.setVisibility(View.VISIBLE);
                    holder.replyImage3.setVisibility(View.VISIBLE);
                }
            }
        }


        // A new handler is set on each bind. It captures this bind's position and reads listener
        // at tap time, so setListener may be called after binding.
        holder.itemView.setOnClickListener(new SafeClickListener(v -> {
            if (listener != null) {
                listener.onValueChanged(position);
            }
        }));
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same row layout; viewType is not used.
        return new CommentViewHolder(View.inflate(context, R.layout.adapter_take_and_post_comment, null));
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the stored list.
        return comments.size();
    }

    /**
     * The listener may be null, and the tap handler checks for that before calling it.
     */
    public void setListener(IntValueListener listener) {
        this.listener = listener;
    }

    /**
     * Looks every row view up once when the holder is created, so binding only sets values.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar, videoIcon1, replyImage1, replyImage2, replyImage3, replyVideoIcon;
        SquareImageView image1, image2, image3;
        TextView nickname, time, replyCount, content, replyNickname, replyContent,topic;
        LinearLayout imagesLayout, replyImagesLayout, replyLayout;
        View replyDivider;

        CommentViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in adapter_take_and_post_comment with a matching view type. The
            // parent block's container is replyParentLayout.
            avatar = itemView.findViewById(R.id.avatarView);
            nickname = itemView.findViewById(R.id.nicknameView);
            time = itemView.findViewById(R.id.timeView);
            replyCount = itemView.findViewById(R.id.replyCountView);
            content = itemView.findViewById(R.id.contentView);
            topic = itemView.findViewById(R.id.topic);
            imagesLayout = itemView.findViewById(R.id.imagesLayout);
            replyLayout = itemView.findViewById(R.id.replyParentLayout);
            replyImagesLayout = itemView.findViewById(R.id.replyImagesLayout);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            videoIcon1 = itemView.findViewById(R.id.videoIcon1);
            replyDivider = itemView.findViewById(R.id.replyDivider);
            replyNickname = itemView.findViewById(R.id.replyNicknameView);
            TextView replyInfoView = itemView.findViewById(R.id.replyInfoView);
            replyContent = itemView.findViewById(R.id.replyContentView);
            replyImage1 = itemView.findViewById(R.id.replyImage1);
            replyImage2 = itemView.findViewById(R.id.replyImage2);
            replyImage3 = itemView.findViewById(R.id.replyImage3);
            replyVideoIcon = itemView.findViewById(R.id.replyVideoIcon1);
        }

    }
}
