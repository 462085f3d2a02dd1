/*
 * Holds one specification of a goods item as a serializable value object: ids, prices, stock
 * figures and sold volume, all kept as Strings, plus a list of ProductSpec entries. It has no
 * logic beyond storing and returning what a caller or deserializer sets. It implements
 * GoodsProduct, so it can be passed wherever that type is expected.
 */
package com.fennoria.hongfuhome.entity.result;

import java.io.Serializable;
import java.util.List;

/**
 * 商品规格
 */
public class GoodsSpecification implements Serializable, GoodsProduct {

    /**
     * Fixed at 1L, so Java serialization treats streams written before and after a change to this
     * class as compatible for as long as the value stays the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Numeric-looking fields such as price, cost and stock are Strings, so no parsing or
     * validation happens here, and any arithmetic must parse them first.
     */
    private String sendPoints;
    private String id;
    private String goodsId;
    private String price;
    private String specs;
    private String cost;
    private String warnStock;
    private String marketPrice;
    private String soldVolume;
    private String stock;
    private List<ProductSpec> specsList;

    public GoodsSpecification() {
    }

    /**
     * Takes eleven arguments, ten of them Strings, so two arguments passed in the wrong order
     * still compile; they must follow this parameter order exactly.
     */
    public GoodsSpecification( String sendPoints, String id, String goodsId, String price, String specs, String cost, String warnStock, String marketPrice, String soldVolume, String stock, List<ProductSpec> specsList ) {
        this.sendPoints = sendPoints;
        this.id = id;
        this.goodsId = goodsId;
        this.price = price;
        this.specs = specs;
        this.cost = cost;
        this.warnStock = warnStock;
        this.marketPrice = marketPrice;
        this.soldVolume = soldVolume;
        this.stock = stock;
        this.specsList = specsList;
    }

    public String getSendPoints() {
        return sendPoints;
    }

    public void setSendPoints(String sendPoints) {
        this.sendPoints = sendPoints;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ProductSpec> getSpecsList() {
        return specsList;
    }

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * getSpecsList, and null is accepted.
     */
    public void setSpecsList(List<ProductSpec> specsList) {
        this.specsList = specsList;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getWarnStock() {
        return warnStock;
    }

    public void setWarnStock(String warnStock) {
        this.warnStock = warnStock;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSoldVolume() {
        return soldVolume;
    }

    public void setSoldVolume(String soldVolume) {
        this.soldVolume = soldVolume;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

}
