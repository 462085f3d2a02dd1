/*
 * Holds an invite code with the title and detail text to show when sharing it; all three are plain
 * strings stored exactly as set, with no validation.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 邀请信息
 */
public class InviteInfo {

    private String code;
    private String shareTitle;
    private String shareDetail;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDetail() {
        return shareDetail;
    }

    public void setShareDetail(String shareDetail) {
        this.shareDetail = shareDetail;
    }
}
