// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (not the real Umeng share SDK, which no
// registry serves): the share and sign-in platforms this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
