/*
 * Holds the details of an app version as text: a version code, a version name, a download address,
 * an update message and an updateInstall value. Setters store values unchecked, and unset fields
 * read as null.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 版本信息
 */
public class Version {

    /**
     * Text, not a number, so codes must be parsed before comparing; as strings, "10" sorts before
     * "9".
     */
    private String versionCode;
    private String version;
    private String downloadUrl;
    private String updateMessage;
    private String updateInstall;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getUpdateInstall() {
        return updateInstall;
    }

    public void setUpdateInstall(String updateInstall) {
        this.updateInstall = updateInstall;
    }
}
