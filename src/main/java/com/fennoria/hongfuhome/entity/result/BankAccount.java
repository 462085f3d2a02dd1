/*
 * Holds one withdrawal account. It can start empty and be filled through setters, or be built from
 * all eleven values at once. Ids, card number and times are strings; isdefault and isbank are
 * primitive ints.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 提现账户
 */
public class BankAccount {

    private String id;
    private String userId;
    private String name;
    private String bankId;
    /**
     * Card number as a string, which keeps leading zeros and digits beyond the range of long.
     */
    private String cardNo;
    /**
     * Primitive ints: an account built with the empty constructor reads 0 for isdefault and
     * isbank, the same as an explicit 0.
     */
    private int isdefault;
    private int isbank;
    private String createTime;
    private String updateTime;
    private String remark;
    private String bankName;

    /**
     * Leaves every string null and both ints 0 until setters fill them.
     */
    public BankAccount() {
    }

    /**
     * Arguments follow the field order. Only isdefault and isbank are not strings, so swapping two
     * string arguments, such as name and cardNo, still compiles.
     */
    public BankAccount(String id, String userId, String name, String bankId, String cardNo, int isdefault, int isbank, String createTime, String updateTime, String remark, String bankName) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.bankId = bankId;
        this.cardNo = cardNo;
        this.isdefault = isdefault;
        this.isbank = isbank;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.remark = remark;
        this.bankName = bankName;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public int getIsbank() {
        return isbank;
    }

    public void setIsbank(int isbank) {
        this.isbank = isbank;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
