/*
 * A general Serializable holder for one row: ids, text, type and state, a flag, three lists, city,
 * time, like data and video links. Every setter stores its argument as given and every getter
 * returns the stored field. Lists therefore come back as the same objects callers may change, and
 * any field never set reads as null, 0 or false.
 */
package com.pelvalio.classified.bean.common;

import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import java.util.List;
import java.io.Serializable;

public class DataBean implements Serializable {
    private String id;
    /**
     * parent_id is a String stored apart from id; nothing here checks that it names another
     * DataBean.
     */
    private String parent_id;
    private String title;
    private String content;
    /**
     * data is a free String with no parsing here.
     */
    private String data;
    private int type;
    private int state;
    private boolean flag;
    /**
     * strList, keyValueBeanList and browserList stay null until set, so code iterating them checks
     * for null first.
     */
    private List<String> strList;
    private List<KeyValueBean> keyValueBeanList;
    /**
     * browserList holds ImageBean objects; if ImageBean is not Serializable, writing a DataBean
     * that holds them throws NotSerializableException.
     */
    private List<ImageBean> browserList;
    private String cityName;
    private String time;
    /**
     * like_num is not changed by setLiked, so a caller flipping liked keeps the count in step
     * itself.
     */
    private int like_num;
    private boolean liked;
    /**
     * videoImg and videoUrl are separate strings, each set and read on its own.
     */
    private String videoImg;
    private String videoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<String> getStrList() {
        return strList;
    }

    public void setStrList(List<String> strList) {
        this.strList = strList;
    }

    public List<KeyValueBean> getKeyValueBeanList() {
        return keyValueBeanList;
    }

    public void setKeyValueBeanList(List<KeyValueBean> keyValueBeanList) {
        this.keyValueBeanList = keyValueBeanList;
    }

    public List<ImageBean> getBrowserList() {
        return browserList;
    }

    public void setBrowserList(List<ImageBean> browserList) {
        this.browserList = browserList;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
