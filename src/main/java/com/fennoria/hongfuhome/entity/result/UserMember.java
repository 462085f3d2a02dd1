/*
 * Holds one membership-card purchase record as three text fields: the level remark, the creation
 * time and the return periods. Setters store values as given and getters return them unchanged;
 * unset fields read as null.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 会员卡购买记录
 */
public class UserMember {

    private String levelRemark;
    private String createTime;
    private String returnPeriods;

    public String getLevelRemark() {
        return levelRemark;
    }

    public void setLevelRemark(String levelRemark) {
        this.levelRemark = levelRemark;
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
