/*
 * Holds one invite reward record: the inviter's image, the sender's name, the time, an int type,
 * the reward number and a nested TransactionLog. That nested class carries only its text content.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 邀请奖励记录
 */
public class DistributionMsg {

    private String inviteUserImg;
    private String fromUserName;
    private String createTime;
    /**
     * Primitive int, so a reply without a type reads 0.
     */
    private int type;
    private String distriNum;
    /**
     * Stays null when the reply has no log, so check it before calling getContent.
     */
    private TransactionLog transactionLog;

    public String getInviteUserImg() {
        return inviteUserImg;
    }

    public void setInviteUserImg(String inviteUserImg) {
        this.inviteUserImg = inviteUserImg;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDistriNum() {
        return distriNum;
    }

    public void setDistriNum(String distriNum) {
        this.distriNum = distriNum;
    }

    public TransactionLog getTransactionLog() {
        return transactionLog;
    }

    public void setTransactionLog(TransactionLog transactionLog) {
        this.transactionLog = transactionLog;
    }

    /**
     * 交易记录
     */
    public static class TransactionLog {

        /**
         * The log's text, the only value the nested class carries.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
