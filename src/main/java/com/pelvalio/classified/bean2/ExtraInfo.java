package com.pelvalio.classified.bean2;

import java.io.Serializable;

/**
 * Four independent text fields, each null until set.
 */
public class ExtraInfo implements Serializable {
    private String title;
    private String subtitle;
    private String summary;
    private String detail;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    // A report file (parseFileList) keeps its name in title, its address in subtitle, its suffix
    // in summary and its MIME type in detail, as the report list and the download screen read them.

    public String getSuffix() {
        return summary;
    }

    public void setSuffix(String suffix) {
        this.summary = suffix;
    }

    public void setFileName(String fileName) {
        this.title = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.subtitle = fileUrl;
    }

    public void setMimeType(String mimeType) {
        this.detail = mimeType;
    }
}
