/*
 * One category tree stored as a raw JSON string, with its id and an integer version. The string is
 * kept unparsed and unchecked, and unlike the message beans this class is not Serializable.
 */
package com.pelvalio.classified.moudle.other.bean;

public class CategoryJson {
    private String id;
    private int version;
    private String json;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
