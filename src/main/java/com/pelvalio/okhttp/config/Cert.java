/*
 * Carries a certificate record from the cert table; CertDao reads its end time to decide whether
 * an existing row needs updating.
 */
package com.pelvalio.okhttp.config;

public class Cert {

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    private long endTime;

    public void setId(String id) {

    }

    public void setCertData(String certData) {

    }

    public void setStartTime(long startTime) {

    }


}
