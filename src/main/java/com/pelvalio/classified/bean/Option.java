/*
 * Holds a key, value, type and code that can be both read and written, plus several other strings
 * that have only getters or, in the case of id, only a setter.
 */
package com.pelvalio.classified.bean;

public class Option {
    private String adType;
    private String imageUrl;
    private String name;
    private String summary;
    private String taskId;
    private String id;
    /**
     * These four fields have package access, so classes in this package can read or change them
     * directly, bypassing the accessors.
     */
    String key;
    String value;
    String type;
    String code;

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    // 该值不保存
    public void setName(String name) {
    }

    public String getAdType() {
        return adType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setId(String id) {
        this.id = id;
    }
}
