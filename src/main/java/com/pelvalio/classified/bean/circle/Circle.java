/*
 * Carries one circle entry: who posted it, its text, cover and images, its Classify, counters and
 * several boolean flags. It is a plain Serializable holder: each setter stores its argument as
 * given and each getter returns the stored field, with no checks and no link between fields.
 * Default Java serialization writes every field, so if the Classify or the images list held here
 * is not Serializable, writing a Circle throws NotSerializableException.
 */
package com.pelvalio.classified.bean.circle;

import com.pelvalio.classified.bean.common.Classify;
import java.util.List;
import java.io.Serializable;

public class Circle implements Serializable {
    private String id;
    /**
     * userId is an int and reads 0 until set, while id is a String and reads null until set.
     */
    private int userId;
    private String userName;
    private String avatar;
    private String title;
    private String content;
    private String keyword;
    private String group;
    /**
     * classify is held by reference, and the getter hands back that same object, so changes made
     * to it show in this Circle.
     */
    private Classify classify;
    private String coverImage;
    /**
     * getImages returns this same list object, so a caller that adds or removes entries changes
     * the Circle's images; it stays null until setImages runs.
     */
    private List<String> images;
    private int state;
    private int userCount;
    private int heat;
    /**
     * like_num, like_state, comment_num, userCount and heat are plain ints with no bounds: a
     * setter accepts negative values, and nothing here keeps like_num in step with like_state.
     */
    private int like_num;
    private int like_state;
    private int comment_num;
    private int lz;
    private String replyName;
    /**
     * visitTime and joinTime are kept as Strings; no parsing or format check happens here.
     */
    private String visitTime;
    private String joinTime;
    /**
     * The booleans all default to false, so isRed, isIs_lock and is_follow return false until
     * their setters run.
     */
    private boolean red;
    private boolean hasVideo;
    private boolean is_lock;
    private boolean is_follow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Classify getClassify() {
        return classify;
    }

    public void setClassify(Classify classify) {
        this.classify = classify;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getLike_state() {
        return like_state;
    }

    public void setLike_state(int like_state) {
        this.like_state = like_state;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getLz() {
        return lz;
    }

    public void setLz(int lz) {
        this.lz = lz;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public boolean isRed() {
        return red;
    }

    public void setRed(boolean red) {
        this.red = red;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    public boolean is_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
