/*
 * Holds one earnings record as strings: amount, status, creation and handling times, a name and a
 * description. Instances come only from the six-argument constructor, and the setters then replace
 * single fields.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 收益记录
 */
public class Record {

    private String amount;
    /**
     * status is a string, so checks against it must compare strings rather than numbers.
     */
    private String status;
    private String createTime;
    private String name;
    private String description;
    private String handleTime;

    /**
     * All six parameters are Strings, so a swapped order compiles silently; the order is amount,
     * status, createTime, name, description, handleTime.
     */
    public Record(String amount, String status, String createTime, String name, String description, String handleTime) {
        this.amount = amount;
        this.status = status;
        this.createTime = createTime;
        this.name = name;
        this.description = description;
        this.handleTime = handleTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }
}
