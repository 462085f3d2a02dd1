/*
 * Holds five consumption and rebate balance figures for a member as Strings, each with a plain
 * getter and setter and no derived values or checks between them.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 会员
 */
public class User {

    /**
     * The amounts stay text, so nothing here keeps, for example, the remaining amount consistent
     * with the total, and a caller doing arithmetic must parse each value.
     */
    private String totalConsumeAmount;

    private String canRebateBalance;

    private String alreadyRebateBalance;

    private String remainConsumeAmount;

    private String waitRebateBalance;

    public String getTotalConsumeAmount() {
        return totalConsumeAmount;
    }

    public void setTotalConsumeAmount(String totalConsumeAmount) {
        this.totalConsumeAmount = totalConsumeAmount;
    }

    public String getCanRebateBalance() {
        return canRebateBalance;
    }

    public void setCanRebateBalance(String canRebateBalance) {
        this.canRebateBalance = canRebateBalance;
    }

    public String getAlreadyRebateBalance() {
        return alreadyRebateBalance;
    }

    public void setAlreadyRebateBalance(String alreadyRebateBalance) {
        this.alreadyRebateBalance = alreadyRebateBalance;
    }

    public String getRemainConsumeAmount() {
        return remainConsumeAmount;
    }

    public void setRemainConsumeAmount(String remainConsumeAmount) {
        this.remainConsumeAmount = remainConsumeAmount;
    }

    public String getWaitRebateBalance() {
        return waitRebateBalance;
    }

    public void setWaitRebateBalance(String waitRebateBalance) {
        this.waitRebateBalance = waitRebateBalance;
    }

}
