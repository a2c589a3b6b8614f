/*
 * Holds one comment: its ids, author, text, timing, counters, two flags and the ClassifiedItem it
 * relates to. Each accessor stores or returns its field unchanged, with no checks. The class is
 * Serializable with default serialization, so writing a Comment also writes its whole
 * ClassifiedItem, including that item's Advert, Classify and key-value list.
 */
package com.pelvalio.classified.bean.comment;

import com.pelvalio.classified.bean.common.ClassifiedItem;
import java.io.Serializable;

public class Comment implements Serializable {
    /**
     * id and commentId are separate Strings; nothing here ties one to the other, so callers set
     * each themselves.
     */
    private String id;
    private String commentId;
    private int userId;
    private String nickname;
    private String avatar;
    private String content;
    private String summary;
    /**
     * time is a String stored as given, with no parsing.
     */
    private String time;
    /**
     * type, likeCount, replyCount and anInt are ints that read 0 until set, and no setter limits
     * their range.
     */
    private int type;
    private int likeCount;
    private int replyCount;
    private String replyName;
    private int anInt;
    /**
     * liked and poster default to false. setLiked does not change likeCount, so a caller toggling
     * a like adjusts both.
     */
    private boolean liked;
    private boolean poster;
    /**
     * getClassifiedItem returns the held object itself and is null until set.
     */
    private ClassifiedItem classifiedItem;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public int getAnInt() {
        return anInt;
    }

    public void setAnInt(int anInt) {
        this.anInt = anInt;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isPoster() {
        return poster;
    }

    public void setPoster(boolean poster) {
        this.poster = poster;
    }

    public ClassifiedItem getClassifiedItem() {
        return classifiedItem;
    }

    public void setClassifiedItem(ClassifiedItem classifiedItem) {
        this.classifiedItem = classifiedItem;
    }
}
