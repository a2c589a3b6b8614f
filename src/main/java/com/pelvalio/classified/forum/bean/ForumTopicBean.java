/*
 * Holds one forum topic, comment or reply as a serializable bean of counters, flags, text, images
 * and user records, filled by parsers and read by list adapters and screens. Several fields carry
 * two meanings. A second set of accessors at the end reads and writes the same fields under
 * comment and reply names, so a setter from either set changes what the other set returns.
 */
package com.pelvalio.classified.forum.bean;

import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

public class ForumTopicBean implements Serializable {
    /**
     * The list screens read this back as the topic id they pass to the detail screen; setTopicId
     * writes here too.
     */
    private int position;
    /**
     * setCommentId also writes here, so a type and a comment id can't both be kept on one object.
     */
    private int type;
    /**
     * This field is shared with setReplyId and getTargetId, so setting the count also changes the
     * target id.
     */
    private int count;
    private int likes;
    private int views;
    private int comments;
    private int favorites;
    /**
     * A write through setLiked overwrites the pinned state, and isPinned then returns the like
     * flag.
     */
    private boolean pinned;
    private long timestamp;
    private String title;
    private String content;
    /**
     * This stays null until setImages is called, and it holds the list exactly as passed in.
     */
    private List<ImageBean> images;
    private ResumeBean author;
    private ResumeBean user;
    /**
     * Lets one bean point at another of the same type, so beans can form a chain; serializing one
     * also serializes the bean it points at.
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

    // The comment and reply parsers, the report form and the news screens use these names for
    // the fields above: position is the topic id, type the comment id, count the reply id,
    // comments the comment type (20 topic comment, 21 reply), author the writer and user the
    // one replied to, views the reply count, favorites the like count, pinned the own like.

    public int getTargetId() {
        // Returns the same int as getCount; for example, after setReplyId(7) both give 7.
        return count;
    }

    public long getTime() {
        return timestamp;
    }

    /**
     * This is the same field as setTimestamp, so getTimestamp returns the value set here.
     */
    public void setTime(long time) {
        this.timestamp = time;
    }

    public String getTopicTitle() {
        return title;
    }

    /**
     * Overwrites type: after setType(3) and then setCommentId(9), getType returns 9.
     */
    public void setCommentId(int commentId) {
        this.type = commentId;
    }

    public void setLikeCount(int likeCount) {
        this.favorites = likeCount;
    }

    public void setLiked(boolean liked) {
        this.pinned = liked;
    }

    public void setReplyCount(int replyCount) {
        this.views = replyCount;
    }

    public void setReplyId(int replyId) {
        this.count = replyId;
    }

    public void setTargetUser(ResumeBean targetUser) {
        this.user = targetUser;
    }

    public void setTopicId(int topicId) {
        this.position = topicId;
    }
}
