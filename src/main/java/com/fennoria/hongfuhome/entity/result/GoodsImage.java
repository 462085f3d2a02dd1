/*
 * Pairs a goods id with one image string; either build it empty and fill it through the setters,
 * or pass both values to the two-argument constructor.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 商品图片
 */
public class GoodsImage {

    private String goodsId;
    private String image;

    public GoodsImage() {
    }

    public GoodsImage(String goodsId, String image) {
        this.goodsId = goodsId;
        this.image = image;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
