/*
 * Holds one 福娃 dividend row, which FuWaIncomeListAdapter reads for its title, creation time and
 * dividend amount. All three are strings set in the constructor.
 */
package com.fennoria.hongfuhome.bean;

/**
 * 福娃分红
 */
public class FuWaIncome {

    private String title;
    private String createTime;
    /**
     * The adapter adds its own plus sign and 元, so a value that already carries them would show
     * them twice.
     */
    private String dividendAmount;

    public FuWaIncome(String title, String createTime, String dividendAmount) {
        this.title = title;
        this.createTime = createTime;
        this.dividendAmount = dividendAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDividendAmount() {
        return dividendAmount;
    }

    public void setDividendAmount(String dividendAmount) {
        this.dividendAmount = dividendAmount;
    }
}
