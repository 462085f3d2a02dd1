/*
 * Holds one activity from a server reply, with a no-argument constructor and a getter and setter
 * per field. Most values are strings, including the times and the price, so parsing and formatting
 * fall to the screens. The three counts are boxed Integers, which stay null when the reply leaves
 * them out.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 活动
 */
public class Activity {

    private String id;
    private String title;
    private String introduce;
    private String coverImage;
    private String type;
    /**
     * Start and end times are kept as unparsed strings.
     */
    private String startTime;
    private String endTime;
    private String addrDetail;
    /**
     * Price as text, so "0" and "0.00" are different strings; parse before comparing.
     */
    private String price;
    /**
     * Boxed, so a missing count is null; unboxing it into an int, as in a comparison with
     * existNum, throws NullPointerException.
     */
    private Integer restrictNum;
    private Integer existNum;
    private Integer readyJoin;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getRestrictNum() {
        return restrictNum;
    }

    public void setRestrictNum(Integer restrictNum) {
        this.restrictNum = restrictNum;
    }

    public Integer getExistNum() {
        return existNum;
    }

    public void setExistNum(Integer existNum) {
        this.existNum = existNum;
    }

    public Integer getReadyJoin() {
        return readyJoin;
    }

    public void setReadyJoin(Integer readyJoin) {
        this.readyJoin = readyJoin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
