/*
 * Serializable holder for one category entry, pairing a CategoryData with an icon URL, code, label
 * and extra text. CategoryAdapter reads only getCategory, and it stores the selected flag on that
 * CategoryData.
 */
package com.pelvalio.classified.model.classified;

import com.pelvalio.classified.moudle.other.bean.CategoryData;

import java.io.Serializable;

public class CategoryItem implements Serializable
{
    private String iconUrl;
    private String code;
    /**
     * A shared object: the selection flag set by CategoryAdapter taps lives here, so every holder
     * of this item sees it.
     */
    private CategoryData category;
    private String extra;
    private String label;

    public CategoryData getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setCategory(CategoryData category) {
        this.category = category;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
