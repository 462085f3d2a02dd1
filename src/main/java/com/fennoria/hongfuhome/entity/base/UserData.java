package com.fennoria.hongfuhome.entity.base;

/**
 * The logged-in user as the login answer gives it (userid, userType, token). Stored by
 * Utils.SharedSetData under SharedPreferences "user_info" (user_id, user_type, token).
 */
public class UserData {

    private String userid;
    private String userType;
    private String token;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
