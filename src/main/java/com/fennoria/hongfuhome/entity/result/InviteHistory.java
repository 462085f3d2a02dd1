/*
 * Holds one invitation record: two user ids, an invite time, a nickname and image for the invited
 * user, a login flag, and count, points and amount values. Every member is a plain accessor pair
 * with no validation.
 */
package com.fennoria.hongfuhome.entity.result;

public class InviteHistory {

    private static final long serialVersionUID = 1L;

    private String userId;

    private String inviteUserId;

    /**
     * The time is kept as a String, so its format is whatever the producer sends, and nothing here
     * parses it.
     */
    private String inviteTime;

    /**
     * The only field that is not a String is this Integer, which stays null when unset; unboxing
     * it into an int then throws NullPointerException.
     */
    private Integer isLogin;

    private String inviteUserNickName;

    private String inviteUserImg;

    /**
     * Count, points and amount are Strings, so sums or comparisons need parsing first.
     */
    private String inviteCount;

    private String invitePoints;

    private String inviteAmount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public String getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }

    public Integer getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(Integer isLogin) {
        this.isLogin = isLogin;
    }

    public String getInviteUserNickName() {
        return inviteUserNickName;
    }

    public void setInviteUserNickName(String inviteUserNickName) {
        this.inviteUserNickName = inviteUserNickName;
    }

    public String getInviteUserImg() {
        return inviteUserImg;
    }

    public void setInviteUserImg(String inviteUserImg) {
        this.inviteUserImg = inviteUserImg;
    }

    public String getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(String inviteCount) {
        this.inviteCount = inviteCount;
    }

    public String getInvitePoints() {
        return invitePoints;
    }

    public void setInvitePoints(String invitePoints) {
        this.invitePoints = invitePoints;
    }

    public String getInviteAmount() {
        return inviteAmount;
    }

    public void setInviteAmount(String inviteAmount) {
        this.inviteAmount = inviteAmount;
    }
}
