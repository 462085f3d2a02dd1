package com.fennoria.hongfuhome.entity.result;

/**
 * 用户信息 (the same reply as UserInfo)
 */
public class UserInfoModel extends UserInfo {
}
