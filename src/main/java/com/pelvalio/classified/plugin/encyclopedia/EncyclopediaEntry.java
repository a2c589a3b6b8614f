/*
 * A serializable row of the encyclopedia index, holding an id, a title to show and a type.
 */
package com.pelvalio.classified.plugin.encyclopedia;

import java.io.Serializable;

public class EncyclopediaEntry implements Serializable {
    private int id;
    private String title;
    /**
     * EncyclopediaListAdapter reads type 0 as a category header; any other value is an entry.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
