/*
 * Holds one rebate bill entry as six strings: a display year-month, a display total, a month, a
 * type, a creation time and an amount.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 返利账单
 */
public class RebateHistory {

    /**
     * The show-prefixed fields are kept apart from month and amount. Nothing here derives one from
     * the others, so they can disagree if they are set separately.
     */
    private String showYearAndMonth;
    private String showTotalAmount;
    private String month;
    private String type;
    private String createTime;
    /**
     * amount is a string and needs parsing before any sum.
     */
    private String amount;

    public String getShowYearAndMonth() {
        return showYearAndMonth;
    }

    public void setShowYearAndMonth(String showYearAndMonth) {
        this.showYearAndMonth = showYearAndMonth;
    }

    public String getShowTotalAmount() {
        return showTotalAmount;
    }

    public void setShowTotalAmount(String showTotalAmount) {
        this.showTotalAmount = showTotalAmount;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
