/*
 * Holds one club card rebate record. Each value is the string given to the constructor or a
 * setter, so any arithmetic or date formatting falls to the caller.
 */
package com.fennoria.hongfuhome.bean;

/**
 * 会员卡返利
 */
public class ClubCardRebate {

    private String id;
    private String userId;
    /**
     * Amount as text; no currency or decimal rule is applied here.
     */
    private String amount;
    /**
     * Stored unparsed; nothing checks that it is a timestamp.
     */
    private String createTime;
    /**
     * A string like the other fields, so parse it before using it as a number.
     */
    private String returnPeriods;

    public ClubCardRebate(String id, String userId, String amount, String createTime, String returnPeriods) {
        this.id = id;
        this.userId = userId;
        this.amount = amount;
        this.createTime = createTime;
        this.returnPeriods = returnPeriods;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReturnPeriods() {
        return returnPeriods;
    }

    public void setReturnPeriods(String returnPeriods) {
        this.returnPeriods = returnPeriods;
    }
}
