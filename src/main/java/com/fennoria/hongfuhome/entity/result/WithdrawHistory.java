/*
 * Holds one withdrawal record as three text fields: a name, a creation time and a description.
 * Values are stored and returned unchanged, and read as null until set.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 提现记录
 */
public class WithdrawHistory {

    private String name;
    private String createTime;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
