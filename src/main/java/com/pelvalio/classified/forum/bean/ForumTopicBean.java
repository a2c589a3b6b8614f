package com.pelvalio.classified.forum.bean;

import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every referenced object (ImageBean, ResumeBean and the parent topic) must also
 * be serializable or writing the bean throws NotSerializableException.
 */
public class ForumTopicBean implements Serializable {
    private int targetId;
    private long time;
    private String topicTitle;
    private int commentId;
    private int likeCount;
    private boolean liked;
    private int replyCount;
    private int replyId;
    private ResumeBean targetUser;
    private int topicId;
    /**
     * Not a list index: the list screens pass this as "detail_id" when opening a topic.
     */
    private int position;
    private int type;
    private int count;
    private int likes;
    private int views;
    private int comments;
    private int favorites;
    private boolean pinned;
    private long timestamp;
    private String title;
    private String content;
    /**
     * Null until set; nothing here creates an empty list.
     */
    private List<ImageBean> images;
    private ResumeBean author;
    private ResumeBean user;
    /**
     * Another topic of the same type, serialized along with this one when set.
     */
    private ForumTopicBean parent;

    public ForumTopicBean() {
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean p) {
        this.pinned = p;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int val) {
        this.comments = val;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int val) {
        this.favorites = val;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public ResumeBean getAuthor() {
        return author;
    }

    public void setAuthor(ResumeBean author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String msg) {
        title = msg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String fid) {
        this.content = fid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ResumeBean getUser() {
        return user;
    }

    public void setUser(ResumeBean user) {
        this.user = user;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ForumTopicBean getParent() {
        return parent;
    }

    public void setParent(ForumTopicBean parent) {
        this.parent = parent;
    }

    public int getTargetId() {
        return targetId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setTargetUser(ResumeBean targetUser) {
        this.targetUser = targetUser;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}
