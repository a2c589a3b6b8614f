/*
 * Binds comment and reply beans into list rows with text folding, up to three image slots, a
 * more-menu that leads to report or delete, and a like button. Each getView call picks the delete
 * endpoint and prompt from the bean's kind code. It measures long text once per list position and
 * keeps the fold state in likeStates. It then wires click handlers that capture this row's bean.
 * Deletes and likes go out through httpClient. Their replies come back through
 * DeleteCommentCallback, DeleteReplyCallback and LikeCallback, which read items, context,
 * likeManager and commentListener straight from this adapter.
 */
package com.pelvalio.classified.forum.comment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.activity.ReportActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ActionSheetDialog;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.database.CommentLikeDao;
import com.pelvalio.classified.ui.widget.common.SquareImageView;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

/**
 * 评论列表 适配器
 *
 */
public class ForumCommentAdapter extends BaseListAdapter<ForumTopicBean> {

    /**
     * 评论内容折叠状态: -1未知 1 无折叠 2 折叠 3 展开
     */
    private SparseArray<Integer> likeStates = new SparseArray<>();

    /**
     * 点赞 数据库
     */
    CommentLikeDao likeManager;

    /**
     * Reassigned on every getView from the row's getComments() code. Copied per row for the delete
     * dialog.
     */
    private String deleteUrl;
    /**
     * Delete confirmation text. The kind switch in getView picks it together with deleteUrl, and
     * it is copied per row the same way.
     */
    private String deleteMessage;

    /**
     * 删除评论成功监听
     */
    OnCommentDeletedListener commentListener;

    /**
     * Passes the context and list to BaseListAdapter and opens a CommentLikeDao on the same
     * context; LikeCallback writes likes through that DAO.
     */
    @SuppressLint("UseSparseArrays")
    public ForumCommentAdapter(Context context, List<ForumTopicBean> items) {
        super(context, items);
        likeManager = new CommentLikeDao(context);
    }

    /**
     * Builds one row in a fixed order. It resolves the views, picks the delete target, fills the
     * header and reply count, folds or restores the text, fills the images, then attaches the
     * more-menu and like handlers. Handlers are set again on every call, so a recycled view always
     * acts on the bean bound last.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView is inflated fresh. Otherwise the recycled row is rebound, so every
        // visibility, text and line limit below must be set on each call to clear the previous
        // bean's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_forum_comment, null);
        }

        //帖子列表参数
        ImageView avatarView, image1, image2, image3, videoIcon1,likeIconView;
        TextView nicknameView, timeView, replyCountView, contentView, expandView,likeCountView;
        LinearLayout imagesLayout, replyLayout,likeLayout;
        FrameLayout moreLayout;

        // Views are looked up again on every call. The casts assume the layout's view types; for
        // example, the three image slots must be SquareImageView.
        avatarView = (ImageView) ViewUtils.findView(convertView, R.id.avatarView);
        nicknameView = (TextView) ViewUtils.findView(convertView, R.id.nicknameView);
        timeView = (TextView) ViewUtils.findView(convertView, R.id.timeView);
        replyCountView = (TextView) ViewUtils.findView(convertView, R.id.replyCountView);
        contentView = (TextView) ViewUtils.findView(convertView, R.id.contentView);
        expandView = (TextView) ViewUtils.findView(convertView, R.id.expandView);
        imagesLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.imagesLayout);
        replyLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.replyLayout);
        likeLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.likeLayout);
        image1 = (SquareImageView) ViewUtils.findView(convertView, R.id.image1);
        image2 = (SquareImageView) ViewUtils.findView(convertView, R.id.image2);
        image3 = (SquareImageView) ViewUtils.findView(convertView, R.id.image3);
        videoIcon1 = (ImageView) ViewUtils.findView(convertView, R.id.videoIcon1);
        moreLayout=(FrameLayout)ViewUtils.findView(convertView,R.id.layout_more);
        likeCountView=(TextView)ViewUtils.findView(convertView,R.id.text_likes);
        likeIconView=(ImageView)ViewUtils.findView(convertView,R.id.image_likes_icon);

        final ForumTopicBean comment = items.get(position);

        //判断是哪种类型的帖子
        //1--评论，2--回复，21--我的评论，22--我的回复
        //删除url
        switch (comment.getComments()) {
            // The four cases are 22, 21, 1 and 2. Example: kind 22 picks DELETE_MY_REPLY_URL with
            // the reply prompt, and kind 1 picks DELETE_COMMENT_URL with the comment prompt.
            case 22:    //我的回复
                deleteUrl = AppConfig.DELETE_MY_REPLY_URL;
                deleteMessage = "确定删除回复吗？";
                break;
            case 21:    //我的评论
                deleteUrl = AppConfig.DELETE_MY_COMMENT_URL;
                deleteMessage = "确定删除评论吗？";
                break;
            case 1:     //评论
                deleteUrl = AppConfig.DELETE_COMMENT_URL;
                deleteMessage = "确定删除评论吗？";
                break;
            case 2:     //回复
                deleteUrl = AppConfig.DELETE_REPLY_URL;
                deleteMessage = "确定删除回复吗？";
                break;
        }
        // The local copies freeze this row's URL and prompt. The shared fields are overwritten by
        // the next getView, which can run before the user opens this row's delete dialog.
        final String rowDeleteUrl = deleteUrl;
        final String rowDeleteMessage = deleteMessage;


        //头像
        imageLoader.loadAvatar100(comment.getAuthor().getAvatar(), avatarView);
        //昵称
        nicknameView.setText(comment.getAuthor().getNickname());
        //时间
        timeView.setText(TimeUtils.getFriendlyTime(comment.getTimestamp()));
        //回复总数
        if (comment.getViews() > 0) {
            // A count of 3 shows 共3条回复. A count of zero or less hides the whole reply block.
            replyCountView.setText("共" + comment.getViews() + "条回复");
            replyLayout.setVisibility(View.VISIBLE);
        } else {
            replyLayout.setVisibility(View.GONE);
        }

        // Fold state is keyed by list position, not by bean. It defaults to -1 when this position
        // has not been measured yet.
        int likeState = likeStates.get(position, -1);
        if (likeState == -1) {      //尚未测量行数

            //                              添加一个监听器
            contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener unregisters itself first, so the measurement runs once per
                    // registration even though pre-draw fires before every frame.
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    //最多有五行，多于五行折叠
                    if (contentView.getLineCount() > 5) {
                        // More than five laid-out lines are capped at five, the expand label is
                        // shown and state 2 is stored. For example, an 8-line comment folds to 5
                        // lines.
                        contentView.setMaxLines(5);
                        expandView.setVisibility(View.VISIBLE);
                        expandView.setText("展开");
                        likeStates.put(position, 2);
                    } else {
                        expandView.setVisibility(View.GONE);
                        // Five lines or fewer keep full height and store state 1, so later binds
                        // of this position skip measuring.
                        likeStates.put(position, 1);
                    }
                    // Returning true lets the pending draw go ahead with the new line limit.
                    return true;
                }
            });
            // TEXT VIEW 设置为显示无限个行数
            contentView.setMaxLines(Integer.MAX_VALUE);
            //把 comment 的 data 里的内容 经过处理 设置给  contentView
            if (comment.getUser() != null) {
                // A reply to a user reads 回复, then the orange @nickname, then a full-width colon
                // before the formatted content. For example, a target nickname X and content hi
                // gives 回复 @X：hi.
                contentView.setText("回复 ");
                SpannableString buffer = new SpannableString("@" + comment.getUser().getNickname());
                // The colour span covers the whole @nickname, from index 0 to its length.
                buffer.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_orange)), 0, buffer.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.append(buffer);
                contentView.append("：" + StringUtils.formatContent(comment.getContent()));
            } else {
                contentView.setText(StringUtils.formatContent(comment.getContent()));
            }
        } else {
            // A known state restores the fold without waiting for layout. The text is still set
            // again below because the view may have been recycled from another row.
            switch (likeState) {
                case 1:
                    // 不超过5行，不显示按钮
                    expandView.setVisibility(View.GONE);
                    break;
                case 2:
                    // 折叠：最多显示5行，并显示展开按钮
                    contentView.setMaxLines(5);
                    expandView.setVisibility(View.VISIBLE);
                    expandView.setText("展开");
                    break;
                case 3:
                    // 展开：显示全部内容，按钮显示收起
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    expandView.setVisibility(View.VISIBLE);
                    expandView.setText("收起");
                    break;
            }
            // 设置评论内容
            if (comment.getUser() != null) {
                contentView.setText("回复 ");
                SpannableString buffer = new SpannableString("@" + comment.getUser().getNickname());
                buffer.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_orange)), 0, buffer.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.append(buffer);
                contentView.append("：" + StringUtils.formatContent(comment.getContent()));
            } else {
                contentView.setText(StringUtils.formatContent(comment.getContent()));
            }
        }

        // The tap reads the state at tap time, so it sees what the pre-draw listener stored. It
        // only toggles between 2 and 3; with state 1 or -1 the tap has no effect.
        expandView.setOnClickListener(v -> {
            int currentState = likeStates.get(position, -1);
            if (currentState == 2) {        //折叠
                contentView.setMaxLines(Integer.MAX_VALUE);
                expandView.setText("收起");
                likeStates.put(position, 3);
            } else if (currentState == 3) {     //展开
                contentView.setMaxLines(5);
                expandView.setText("展开");
                likeStates.put(position, 2);
            }
        });


        /**
         *
         *   导入图片
         * */
        if (comment.getImages() == null || comment.getImages().size() == 0) {
            // A null image list and an empty one are treated alike: the whole strip is hidden.
            imagesLayout.setVisibility(View.GONE);
        } else {
            imagesLayout.setVisibility(View.VISIBLE);
            // Unused slots are set INVISIBLE rather than GONE, so they still take up their space
            // in the row.
            if (comment.getImages().size() == 1) {      //只上传了一张图片，也是三个控件，不过另外两个被隐藏了。
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
                //判断是否为视频
                if (comment.getImages().get(0).isVideo()) {
                    videoIcon1.setVisibility(View.VISIBLE);
                    imageLoader.loadWithPlaceholder(comment.getImages().get(0).getUploadImage(), R.drawable.image_placeholder, image1);
                } else {
                    videoIcon1.setVisibility(View.GONE);
                    imageLoader.loadThumbnail180(comment.getImages().get(0).getUploadImage(), image1);
                }
            } else if (comment.getImages().size() == 2) {   //上传了两张图片，image3隐藏
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.INVISIBLE);
                if (comment.getImages().get(0).isVideo()) {
                    videoIcon1.setVisibility(View.VISIBLE);
                    imageLoader.loadWithPlaceholder(comment.getImages().get(0).getUploadImage(), R.drawable.image_placeholder, image1);
                } else {
                    videoIcon1.setVisibility(View.GONE);
                    imageLoader.loadThumbnail180(comment.getImages().get(0).getUploadImage(), image1);
                }
                imageLoader.loadThumbnail180(comment.getImages().get(1).getUploadImage(), image2);
            } else {    //三张及以上，三个都显示
                // Three or more images fill all three slots, and anything past the third is not
                // shown.
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
                if (comment.getImages().get(0).isVideo()) {
                    videoIcon1.setVisibility(View.VISIBLE);
                    imageLoader.loadWithPlaceholder(comment.getImages().get(0).getUploadImage(), R.drawable.image_placeholder, image1);
                } else {
                    videoIcon1.setVisibility(View.GONE);
                    imageLoader.loadThumbnail180(comment.getImages().get(0).getUploadImage(), image1);
                }
                imageLoader.loadThumbnail180(comment.getImages().get(1).getUploadImage(), image2);
                imageLoader.loadThumbnail180(comment.getImages().get(2).getUploadImage(), image3);
            }
        }


        //点击更多逻辑代码
        moreLayout.setOnClickListener(new SafeClickListener(v -> {
            // The sheet reports the user's choice through result.getStatus(): OK leads to report,
            // Finish leads to delete, and any other status does nothing.
            new ActionSheetDialog(context, comment, result -> {
                switch (result.getStatus()) {
                    case OK:
                        // An empty or missing token opens UserActivity instead of the report
                        // screen. Both branches cast context, so it must be an Activity.
                        if("".equals(prefs.getString("token", ""))){
                            ActivityLauncher.startActivity((Activity) context, UserActivity.class);
                        }else{
                            // The whole bean is passed as the report_forum extra.
                            ActivityLauncher.startActivityWithExtra((Activity) context, ReportActivity.class, "report_forum", comment);
                        }

                        break;
                    case Finish:
                        // Opens a confirm dialog with this row's frozen prompt; nothing is sent
                        // until the user confirms.
                        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
                        builder.setPosition("main");
                        builder.setContentView(DialogUtils.createMessageView(context, rowDeleteMessage, null, null, null));
                        builder.setCancelable(true);
                        builder.setConfirmListener((ConfirmListener) () -> {
                            //1--评论，2--回复，21--我的评论，22--我的回复
                            if (comment.getComments() == 1 || comment.getComments() == 2) {
                                // Kinds 1 and 2 post a form. The id is getType() for kind 1 and
                                // getCount() for kind 2; for example, kind 2 sends id=getCount()
                                // to DELETE_REPLY_URL. Here this is the adapter, because a lambda
                                // keeps the enclosing this.
                                RequestBuilder requestBuilder = httpClient.form();
                                requestBuilder.url(rowDeleteUrl);
                                PostRequest request = (PostRequest) requestBuilder;
                                request.param("id", comment.getComments() == 1 ? String.valueOf(comment.getType()) : String.valueOf(comment.getCount()));
                                ((FormRequest) request).execute(new DeleteCommentCallback(this, context, comment));
                            } else {
                                // Every other kind, including 21 and 22, posts JSON instead. The
                                // id is getCount() for 22 and getType() otherwise, and the reply
                                // is handled by DeleteReplyCallback.
                                RequestBuilder requestBuilder = httpClient.json();
                                requestBuilder.url(rowDeleteUrl);
                                PostRequest request = (JsonRequest) requestBuilder;
                                request.param("id", comment.getComments() == 22 ? String.valueOf(comment.getCount()) : String.valueOf(comment.getType()));
                                ((JsonRequest) request).execute(new DeleteReplyCallback(this, context, comment));
                            }
                        });
                        builder.create().show();
                        break;
                    default:
                        break;
                }
            }).show();
        }));


        //1--评论，2--回复 设置点赞显示，点赞布局目前均隐藏
        if (comment.getComments() == 1 || comment.getComments() == 2) {
            // A nonzero like count shows the number in theme colour with the cm_like icon. Zero
            // shows the 赞 label in tertiary colour with the cm_like2 icon.
            if(comment.getFavorites() != 0){
                likeCountView.setText(""+comment.getFavorites());
                likeCountView.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                likeIconView.setImageResource(R.drawable.cm_like);
            }else {
                likeCountView.setText("赞");
                likeCountView.setTextColor(ContextCompat.getColor(context, R.color.text_tertiary));
                likeIconView.setImageResource(R.drawable.cm_like2);
            }

            likeLayout.setVisibility(View.GONE);
            likeLayout.setOnClickListener(new SafeClickListener(v -> {
                // isPinned() serves as the already-liked flag here. LikeCallback sets it on
                // success, so a second tap on the same bean only shows the toast.
                if (comment.isPinned()) {
                    ToastUtil.show(context, "您已经赞过", 1000L);
                } else {
                    // Kind 1 uses LIKE_COMMENT_URL with id getType(), and kind 2 uses
                    // LIKE_REPLY_URL with id getCount(). These are the same ids the form delete
                    // requests send.
                    String likeUrl = comment.getComments() == 1 ? AppConfig.LIKE_COMMENT_URL : AppConfig.LIKE_REPLY_URL;
                    RequestBuilder requestBuilder = httpClient.json();
                    requestBuilder.url(likeUrl);
                    PostRequest request = (JsonRequest) requestBuilder;
                    request.param("id", comment.getComments() == 1 ? String.valueOf(comment.getType()) : String.valueOf(comment.getCount()));
                    // Each like request also carries the device id from NetworkUtils.
                    request.param("device_id",NetworkUtils.getDeviceId());
                    ((JsonRequest) request).execute(new LikeCallback(this, context, likeIconView, likeCountView, comment));
                }
            }));
        } else {
            //其他类型隐藏点赞
            likeLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Stores the single listener that both delete callbacks call after removing a row. Calling
     * this again replaces the earlier listener.
     */
    public void setOnForumCommentListener(OnCommentDeletedListener listener) {
        commentListener = listener;
    }

    /**
     * Callback for a finished delete. An OnForumCommentListener satisfies it through its default
     * method, which routes to onDataChanged.
     */
    public interface OnCommentDeletedListener {
        void onCommentDeleted();
    }

    /** A listener told that the comment list changed, i.e. a comment was deleted. */
    public interface OnForumCommentListener extends OnCommentDeletedListener {
        /**
         * Implementers of OnForumCommentListener supply only this method. The default
         * onCommentDeleted forwards to it, so every delete ends in onDataChanged.
         */
        void onDataChanged();

        @Override
        default void onCommentDeleted() {
            onDataChanged();
        }
    }
}
