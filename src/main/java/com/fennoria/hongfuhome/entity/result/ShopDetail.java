/*
 * Holds one shop's detail record entirely as strings: identity, type, check state, name, icon,
 * description, region, contact data, time, qualification, three counters, price and integral.
 * Nothing here converts or validates these values.
 */
package com.fennoria.hongfuhome.entity.result;

import java.io.Serializable;

/**
 * 我的店铺详情
 */
public class ShopDetail implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form stable across changes that Java
     * serialization tolerates, such as added fields.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * type and typeStr are stored independently; setting one does not update the other, so callers
     * must keep the two consistent.
     */
    private String type;
    private String typeStr;
    /**
     * isCheck is a string, not a boolean, so tests against it must compare strings.
     */
    private String isCheck;
    private String name;
    private String icon;
    private String detail;
    /**
     * regionId and nameStr are likewise separate fields, and no link is kept between them.
     */
    private String regionId;
    private String nameStr;
    private String phone;
    private String address;
    private String time;
    private String aptitude;
    /**
     * count, success and review are numeric-looking strings; parse them before adding them or
     * comparing them by size.
     */
    private String count;
    private String success;
    private String review;
    /**
     * price and integral are also strings, so no rounding or currency handling happens in this
     * class.
     */
    private String price;
    private String integral;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getNameStr() {
        return nameStr;
    }

    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAptitude() {
        return aptitude;
    }

    public void setAptitude(String aptitude) {
        this.aptitude = aptitude;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
