/*
 * Describes one shop: its identity and owner, type and region, contact details and address,
 * opening hours, coordinates, status flags and a selected mark. It can be built empty and filled
 * through the setters, or filled at once through the long constructor. No field is computed or
 * checked here; distance and the caller's own coordinates are stored as strings exactly as
 * supplied.
 */
package com.fennoria.hongfuhome.entity.result;

import java.io.Serializable;

/**
 * 门店
 */
public class Shop implements Serializable {

    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class layout,
     * so adding a field does not by itself make older serialized shops unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * userId and typeId are boxed Longs and may be null, while id and regionId are strings;
     * unboxing a null into a long throws NullPointerException.
     */
    private Long userId;
    private String name;
    private String introduce;
    private Long typeId;
    private String phone;
    private String regionId;
    private String address;
    /**
     * Opening times are kept as strings, so comparing them with a clock time needs parsing first.
     */
    private String openStartTime;
    private String openEndTime;
    /**
     * Coordinates are strings, so any distance calculation must first parse them into numbers.
     */
    private String longitude;
    private String latitude;
    private String createTime;
    private String updateTime;
    /**
     * status and the is-prefixed values are nullable Integers, not booleans; test them with equals
     * or after a null check, never with == on the boxed values.
     */
    private Integer isUnion;
    private Integer isOfficial;
    private Integer status;
    private String level;
    private String icon;
    /**
     * distance is stored as given; nothing in this class derives it from the two coordinate pairs.
     */
    private String distance;
    private String myLongitude;
    private String myLatitude;
    private Integer isShop;
    private Integer isLevel;
    private Integer isAll;
    /**
     * selected is a primitive boolean that starts false and is not set from any other field.
     */
    private boolean selected;

    /**
     * The no-argument constructor leaves every reference field null and selected false.
     */
    public Shop() {
    }

    // checkTime, checkDesc and isDistance are taken as the callers pass them; nothing reads them.
    public Shop(String id, Long userId, String name, String introduce, Long typeId, String phone, String regionId, String address, String openStartTime, String openEndTime, String longitude, String latitude, String createTime, String updateTime, Integer isUnion, Integer isOfficial, Integer status, String checkTime, String checkDesc, String level, String icon, String distance, Integer isDistance, String myLongitude, String myLatitude, Integer isShop, Integer isLevel, Integer isAll, boolean selected) {
        // Arguments are taken by position, and many neighbouring parameters are Strings or
        // Integers, so an argument shifted by one place still compiles and lands in the wrong
        // field.
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.introduce = introduce;
        this.typeId = typeId;
        this.phone = phone;
        this.regionId = regionId;
        this.address = address;
        this.openStartTime = openStartTime;
        this.openEndTime = openEndTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.isUnion = isUnion;
        this.isOfficial = isOfficial;
        this.status = status;
        this.level = level;
        this.icon = icon;
        this.distance = distance;
        this.myLongitude = myLongitude;
        this.myLatitude = myLatitude;
        this.isShop = isShop;
        this.isLevel = isLevel;
        this.isAll = isAll;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpenStartTime() {
        return openStartTime;
    }

    public void setOpenStartTime(String openStartTime) {
        this.openStartTime = openStartTime;
    }

    public String getOpenEndTime() {
        return openEndTime;
    }

    public void setOpenEndTime(String openEndTime) {
        this.openEndTime = openEndTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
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

    public Integer getIsUnion() {
        return isUnion;
    }

    public void setIsUnion(Integer isUnion) {
        this.isUnion = isUnion;
    }

    public Integer getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(Integer isOfficial) {
        this.isOfficial = isOfficial;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getMyLongitude() {
        return myLongitude;
    }

    public void setMyLongitude(String myLongitude) {
        this.myLongitude = myLongitude;
    }

    public String getMyLatitude() {
        return myLatitude;
    }

    public void setMyLatitude(String myLatitude) {
        this.myLatitude = myLatitude;
    }

    public Integer getIsShop() {
        return isShop;
    }

    public void setIsShop(Integer isShop) {
        this.isShop = isShop;
    }

    public Integer getIsLevel() {
        return isLevel;
    }

    public void setIsLevel(Integer isLevel) {
        this.isLevel = isLevel;
    }

    public Integer getIsAll() {
        return isAll;
    }

    public void setIsAll(Integer isAll) {
        this.isAll = isAll;
    }

    /**
     * The boolean getter uses the bean is-prefix, so the property is named selected.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
