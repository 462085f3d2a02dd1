/*
 * Carries one version offer from the server as five strings fixed by the constructor; with getters
 * only and no setters, a Version stays unchanged once built and is passed to
 * MainUpdateVersionManager as is.
 */
package com.fennoria.hongfuhome.manage;

/**
 * The version offered by the server, as MainUpdateVersionManager reads it.
 */
public class Version {

    private String versionCode;
    private String version;
    private String url;
    private String content;
    private String updateInstall;

    /**
     * content receives the text that UpdateVersion.check calls message.
     */
    public Version(String versionCode, String version, String url, String content, String updateInstall) {
        this.versionCode = versionCode;
        this.version = version;
        this.url = url;
        this.content = content;
        this.updateInstall = updateInstall;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    /** "1" = forced update, "0" = may be skipped. */
    public String getUpdateInstall() {
        return updateInstall;
    }
}
