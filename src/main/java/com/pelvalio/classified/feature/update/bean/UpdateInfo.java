/*
 * Holds one update description, built by ResponseParser from the server reply and then marked by
 * AppUpdater with its download and check outcome. It is Serializable because AppUpdater passes it
 * as the "update" extra to UpdateDialogActivity.
 */
package com.pelvalio.classified.feature.update.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

    private String version;
    private String url;
    private String description;
    /**
     * Expected hash of the complete new package; AppUpdater compares it with the hash of the file
     * on disk, both for an existing file and after a patch merge.
     */
    private String md5;
    private String patchUrl;
    private String localPath;
    /**
     * AppUpdater downloads the full package from url when this is 0 and the patch from patchUrl
     * otherwise, and resets it to 0 when a patch merge fails.
     */
    private int updateMode;
    /**
     * Compared with the installed app's version code; only a larger value counts as newer.
     */
    private int versionCode;
    private boolean ready;
    /**
     * When true, AppUpdater skips the automatic Wi-Fi download and opens the dialog directly.
     */
    private boolean downloaded;

    public String getMd5() {
        return md5;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }


    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getUpdateMode() {
        return updateMode;
    }
    public String getPatchUrl() {
        return patchUrl;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public void setFileSize(long fileSize) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isReady() {
        return ready;
    }
}
