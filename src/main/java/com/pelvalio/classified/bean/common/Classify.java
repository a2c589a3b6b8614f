/*
 * Plain holder for two string fields, A and B, each with a matching getter and setter.
 */
package com.pelvalio.classified.bean.common;

public class Classify {

    String A;
    String B;

    public String getA() {
        return A;
    }

    public void setA(String A) {
        this.A = A;
    }

    public String getB() {
        return B;
    }

    public void setB(String B) {
        this.B = B;
    }
}
