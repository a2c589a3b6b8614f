/*
 * Holds a single boolean guide flag, read by isGuide and written by setGuide.
 */
package com.pelvalio.classified.bean.common;

public class CustomConfig {

    boolean guide;

    public boolean isGuide() {
        return guide;
    }

    public void setGuide(boolean guide) {
        this.guide = guide;
    }
}
