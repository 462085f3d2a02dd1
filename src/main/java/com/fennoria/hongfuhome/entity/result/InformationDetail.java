/*
 * Extends a message item with two string fields, type and isSelf. Both are stored as given, so any
 * test against them is a string comparison.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 资讯详情
 */
public class InformationDetail extends getMessageListResultEntity.MessageItem {

    private String type;
    private String isSelf;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }
}
