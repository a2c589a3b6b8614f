/*
 * Serializable record for one media item that may be an image or a video. It keeps an id, the
 * uploaded image path, the video file and its URL, size and file-name strings, three flags (saved,
 * video, notify) and four ints (type, state, process, resource). Every accessor reads or writes
 * one field directly with no validation, so the ints start at 0 and the strings at null.
 */
package com.pelvalio.classified.moudle.other.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String id;
    private String uploadImage;
    private String videoFile;
    private String videoUrl;
    private boolean isSave;
    private boolean isVideo;
    private boolean isNotify;
    private int type;
    private int state;
    private int process;
    private int resource;
    private String imageSize;
    private String fileNames;

    public String getFileNames() {
        return fileNames;
    }

    public String getId() {
        return id;
    }

    public String getImageSize() {
        return imageSize;
    }

    public int getProcess() {
        return process;
    }

    public int getResource() {
        return resource;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public String getUploadImage() {
        return uploadImage;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public boolean isSave() {
        return isSave;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setFileNames(String fileNames) {
        this.fileNames = fileNames;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadImage(String uploadImage) {
        this.uploadImage = uploadImage;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Alias of getUploadImage: both read the same uploadImage field, so there is no separate
     * upload URL value.
     */
    public String getUploadUrl() {
        return uploadImage;
    }

    /**
     * Writes uploadImage, the same field setUploadImage sets, so whichever runs last wins; for
     * example setUploadImage(a) followed by setUploadUrl(b) leaves both getters returning b.
     */
    public void setUploadUrl(String uploadUrl) {
        this.uploadImage = uploadUrl;
    }
}
