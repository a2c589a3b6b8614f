/*
 * Holds a pair of strings, classifyA and classifyB, each with its own getter and setter, with no
 * checks and no defaults beyond null.
 */
package com.pelvalio.classified.moudle.other.bean;

public class ClassifyStatus {

    private String classifyA;
    private String classifyB;

    public String getClassifyA() {
        return classifyA;
    }

    public String getClassifyB() {
        return classifyB;
    }

    public void setClassifyA(String classifyA) {
        this.classifyA = classifyA;
    }

    public void setClassifyB(String classifyB) {
        this.classifyB = classifyB;
    }
}
