package com.fennoria.hongfuhome.entity.result;

/**
 * 邀请信息 (the same reply as InviteInfo, with the share icon)
 */
public class getInviteInfoResultEntity extends InviteInfo {

    private String shareIcon;

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }
}
