/*
 * Holds one user's profile and account figures: contact and profile text, VIP membership data, two
 * level numbers, several balances, rebates and dividends, points and two status flags. Every
 * figure except the two levels is kept as a string, so nothing here parses, sums or checks any
 * amount.
 */
package com.fennoria.hongfuhome.entity.result;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

    /**
     * The fixed serialVersionUID lets Java serialization read streams written before compatible
     * changes, such as an added field.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Profile fields are plain strings with no format checks; birthday in particular is not parsed
     * as a date.
     */
    private String nickname;
    private String phone;
    private String avatar;
    private String sex;
    private String birthday;
    private String address;
    private String vipNum;
    /**
     * userLevel and level are two separate nullable Integers. Neither is derived from the other,
     * and unboxing a null one into an int throws NullPointerException.
     */
    private Integer userLevel;
    private Integer level;
    /**
     * vipValidTime is a string, so any expiry comparison needs the caller to parse it first.
     */
    private String vipValidTime;
    /**
     * vipBalance and vipBalanceSum are stored independently, so the sum is not recomputed when the
     * balance changes.
     */
    private String vipBalance;
    private String vipBalanceSum;
    /**
     * The rebate, dividend, balance and point values are strings and must be converted before any
     * arithmetic.
     */
    private String goodRebate;
    private String vipRebate;
    private String totalDividend;
    private String balance;
    private String integral;
    private String rebate;
    private String totalFuwaAmount;
    /**
     * isJoin and isBank are string flags, not booleans, so they must be tested with string
     * comparison and may be null.
     */
    private String isJoin;
    private String isBank;

    /**
     * Each getter returns the stored reference, and each setter replaces it without any check.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVipNum() {
        return vipNum;
    }

    public void setVipNum(String vipNum) {
        this.vipNum = vipNum;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getVipValidTime() {
        return vipValidTime;
    }

    public void setVipValidTime(String vipValidTime) {
        this.vipValidTime = vipValidTime;
    }

    public String getVipBalance() {
        return vipBalance;
    }

    public void setVipBalance(String vipBalance) {
        this.vipBalance = vipBalance;
    }

    public String getVipBalanceSum() {
        return vipBalanceSum;
    }

    public void setVipBalanceSum(String vipBalanceSum) {
        this.vipBalanceSum = vipBalanceSum;
    }

    public String getGoodRebate() {
        return goodRebate;
    }

    public void setGoodRebate(String goodRebate) {
        this.goodRebate = goodRebate;
    }

    public String getVipRebate() {
        return vipRebate;
    }

    public void setVipRebate(String vipRebate) {
        this.vipRebate = vipRebate;
    }

    public String getTotalDividend() {
        return totalDividend;
    }

    public void setTotalDividend(String totalDividend) {
        this.totalDividend = totalDividend;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getTotalFuwaAmount() {
        return totalFuwaAmount;
    }

    public void setTotalFuwaAmount(String totalFuwaAmount) {
        this.totalFuwaAmount = totalFuwaAmount;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public String getIsBank() {
        return isBank;
    }

    public void setIsBank(String isBank) {
        this.isBank = isBank;
    }
}
