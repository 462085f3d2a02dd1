/*
 * Carries one order as plain values: identifiers, status, money and points as strings, the ordered
 * goods list, the delivery address and two shop records. Nothing here computes or checks these
 * values.
 */
package com.fennoria.hongfuhome.entity.result;

import java.util.List;

/**
 * 订单
 */
public class GoodsOrder {

    private String id;
    private String orderNo;
    /**
     * status and takeGoodsType are primitive ints, so they read 0 until set, and an unset value
     * cannot be told apart from a real 0.
     */
    private int status;
    private String createTime;
    /**
     * amount and points are kept as strings, so any arithmetic needs the caller to parse them
     * first.
     */
    private String amount;
    private String points;
    private String memo;
    private int takeGoodsType;
    /**
     * The list reference is stored and returned as given, so changes made through either side show
     * up in this order.
     */
    private List<InsGoods> insGoods;
    private OrderAddressHistory userAddress;
    /**
     * getShopMsg and orderShop are two separate Shop values; setting one leaves the other
     * untouched.
     */
    private Shop getShopMsg;
    private Shop orderShop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getTakeGoodsType() {
        return takeGoodsType;
    }

    public void setTakeGoodsType(int takeGoodsType) {
        this.takeGoodsType = takeGoodsType;
    }

    public List<InsGoods> getInsGoods() {
        return insGoods;
    }

    public void setInsGoods(List<InsGoods> insGoods) {
        this.insGoods = insGoods;
    }

    public OrderAddressHistory getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(OrderAddressHistory userAddress) {
        this.userAddress = userAddress;
    }

    /**
     * The accessor is named getGetShopMsg because the field name itself starts with get; renaming
     * either the field or the accessor changes the bean property name.
     */
    public Shop getGetShopMsg() {
        return getShopMsg;
    }

    public void setGetShopMsg(Shop getShopMsg) {
        this.getShopMsg = getShopMsg;
    }

    public Shop getOrderShop() {
        return orderShop;
    }

    public void setOrderShop(Shop orderShop) {
        this.orderShop = orderShop;
    }
}
