/*
 * Holds one 福娃 record as FuWaListListViewAdapter shows it: remark, creation time and count, all
 * strings set in the constructor.
 */
package com.fennoria.hongfuhome.bean;

/**
 * 福娃记录
 */
public class FuWa {

    private String remark;
    private String createTime;
    /**
     * The count stays a string; the adapter appends 个 to it unchanged.
     */
    private String amount;

    public FuWa(String remark, String createTime, String amount) {
        this.remark = remark;
        this.createTime = createTime;
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
