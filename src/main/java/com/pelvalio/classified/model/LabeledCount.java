/*
 * Holds a label with a count and an index, all set once in the constructor and read only through
 * getters, since no setters exist.
 */
package com.pelvalio.classified.model;

public class LabeledCount {
    private int count;
    private String label;
    private int index;

    public LabeledCount(int index, int count, String label) {
        this.index = index;
        this.count = count;
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }
}
