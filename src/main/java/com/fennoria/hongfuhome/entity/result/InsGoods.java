/*
 * Groups one goods item with a chosen GoodsSpecification, a quantity, and extra-point and
 * distribution values, all held as plain fields that are set and read through accessors.
 */
package com.fennoria.hongfuhome.entity.result;

public class InsGoods {
    private String orderExtraPoints;
    private Goods goods;
    /**
     * Typed as the concrete GoodsSpecification rather than the GoodsProduct interface, so only
     * that class can be stored here.
     */
    private GoodsSpecification goodsProduct;
    /**
     * The quantity is a String, so it must be parsed before it is used in arithmetic.
     */
    private String num;

    private String distributeValueOne;
    private String distributeValueTwo;

    public String getOrderExtraPoints() {
        return orderExtraPoints;
    }

    public void setOrderExtraPoints(String orderExtraPoints) {
        this.orderExtraPoints = orderExtraPoints;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public GoodsSpecification getGoodsProduct() {
        return goodsProduct;
    }

    public void setGoodsProduct(GoodsSpecification goodsProduct) {
        this.goodsProduct = goodsProduct;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDistributeValueOne() {
        return distributeValueOne;
    }

    public void setDistributeValueOne(String distributeValueOne) {
        this.distributeValueOne = distributeValueOne;
    }

    public String getDistributeValueTwo() {
        return distributeValueTwo;
    }

    public void setDistributeValueTwo(String distributeValueTwo) {
        this.distributeValueTwo = distributeValueTwo;
    }
}
