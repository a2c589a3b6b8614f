/*
 * Serializable category entry holding a name and a count, which CategoryAdapter2 shows as a badge.
 */
package com.pelvalio.classified.bean2;

import java.io.Serializable;

public class MenuItem2 implements Serializable {
    public String name;
    public int count;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Ignores its argument.
     */
    public void setReserved(String reserved) {

    }
}
