/*
 * Serializable node of a category tree. Each entry carries its own id and title, its parent's id
 * and title, a remark, and a list of child entries of the same type, so categories can nest to any
 * depth. Two booleans, isAdd and isSelected, hold per-item list state alongside these values.
 */
package com.pelvalio.classified.moudle.other.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryData implements Serializable {
    private String parent_id;
    private String id;
    private String title;
    private String parent_title;
    private String remark;
    private boolean isAdd;
    private boolean isSelected;
    /**
     * Null until setChildList is called; getChildList returns the stored list itself, so a caller
     * that changes that list changes this node's children.
     */
    private List<CategoryData> childList;

    public List<CategoryData> getChildList() {
        return childList;
    }

    public String getId() {
        return id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getParent_title() {
        return parent_title;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public void setChildList(List<CategoryData> childList) {
        this.childList = childList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setParent_title(String parent_title) {
        this.parent_title = parent_title;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
