/*
 * Carries one boolean setting, guide, which stays false until set.
 */
package com.pelvalio.classified.moudle.other.bean;

public class CustomConfig {

    private boolean guide;

    public boolean isGuide() {
        return guide;
    }

    public void setGuide(boolean guide) {
        this.guide = guide;
    }
}
