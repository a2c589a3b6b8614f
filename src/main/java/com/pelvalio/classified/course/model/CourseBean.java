/*
 * Serializable holder for one course row, carrying display fields plus the UI flags the course
 * list screens toggle while editing. Most fields are public and also have accessors, so reading or
 * writing the field directly has the same effect as the accessor. name and orderNo are private,
 * and no setter in this class assigns them.
 */
package com.pelvalio.classified.course.model;

import java.io.Serializable;

public class CourseBean implements Serializable {
    private String name;
    private String orderNo;
    public String courseId;
    public String teacher;
    /**
     * The course list fragment sets this true on every row when edit mode starts and false on
     * every row when it ends, so it tracks whether the list is in edit mode, not the user's own
     * pick.
     */
    public boolean selected;
    /**
     * Before opening the detail screen, the course list fragment overwrites this with its
     * "category" argument, so after a tap it holds that category string.
     */
    public String cover;
    public String courseNo;
    public long updateTime;
    public long timestamp;
    public String price;
    public String title;
    public double score;
    public String category;
    public int type;
    public int count;
    public String status;
    public boolean enabled;
    //是否选中
    public boolean checked;
    public boolean editing;
    /**
     * Plain text kept as given; nothing here parses or formats it, unlike the long updateTime and
     * timestamp fields.
     */
    public String createTimeText;
    public String coverUrl;


    public void setType(int type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCreateTimeText(String createTimeText) {
        this.createTimeText = createTimeText;
    }

    public String getCreateTimeText() {
        return createTimeText;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCourseNo(String courseNo) {
        this.courseNo = courseNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCourseNo() {
        return courseNo;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getCover() {
        return cover;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public double getScore() {
        return score;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
