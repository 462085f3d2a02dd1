/*
 * Plain data holder for one auction listing, filled either through the ten-argument constructor or
 * through setters. Every field is a String, including prices, increments and remaining time. No
 * class logic parses or checks any value, so a caller that needs numbers must convert them itself.
 */
package com.fennoria.hongfuhome.bean;

/**
 * 竞拍
 */
public class Auction {

    private String status; //竞拍状态
    private String concludedPrice; //当前价格
    private String portrait; //当前竞拍方头像
    private String nickname; //当前竞拍方姓名
    private String remainTime; //剩余时间
    private String amount; //提供增幅
    private String startPrice; //起始价格
    private String condition; //挂牌条件
    private String tradeNo; //交易单号
    private String totalBidAmount;//总竞拍价格

    /**
     * Leaves every field null until the setters fill them.
     */
    public Auction() {
    }

    /**
     * Arguments go to the fields in declaration order, with totalBidAmount last. All ten are
     * Strings, so swapping two arguments still compiles and quietly stores values in the wrong
     * fields.
     */
    public Auction(String status, String concludedPrice, String portrait, String nickname, String remainTime, String amount, String startPrice, String condition, String tradeNo,String totalBidAmount) {
        this.status = status;
        this.concludedPrice = concludedPrice;
        this.portrait = portrait;
        this.nickname = nickname;
        this.remainTime = remainTime;
        this.amount = amount;
        this.startPrice = startPrice;
        this.condition = condition;
        this.tradeNo = tradeNo;
        this.totalBidAmount = totalBidAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConcludedPrice() {
        return concludedPrice;
    }

    public void setConcludedPrice(String concludedPrice) {
        this.concludedPrice = concludedPrice;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTotalBidAmount() {
        return totalBidAmount;
    }

    public void setTotalBidAmount(String totalBidAmount) {
        this.totalBidAmount = totalBidAmount;
    }
}
