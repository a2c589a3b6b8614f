/*
 * Holds three vote tallies as ints: up, down and flat. Each defaults to 0 and is set or read on
 * its own; no total or ratio is kept here.
 */
package com.pelvalio.classified.moudle.other.bean;

public class Vote {
    //顶对应的数量
    private int up_count;
    //踩对应的数量
    private int down_count;
    private int flat_count;

    public int getDown_count() {
        return down_count;
    }

    public int getFlat_count() {
        return flat_count;
    }

    public int getUp_count() {
        return up_count;
    }

    public void setDown_count(int down_count) {
        this.down_count = down_count;
    }

    public void setFlat_count(int flat_count) {
        this.flat_count = flat_count;
    }

    public void setUp_count(int up_count) {
        this.up_count = up_count;
    }
}
