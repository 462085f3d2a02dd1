/*
 * Holds one goods item. Every scalar is a string, and three lists hold specifications, images and
 * a second product-value list. It can be filled field by field after the empty constructor, or
 * built at once by the long constructor, which takes 36 arguments and keeps 30. Flags such as
 * isTravelGoods, isSpecialPrice and isLimited are strings too, so callers compare them as text.
 */
package com.fennoria.hongfuhome.entity.result;

import java.util.List;

/**
 * 商品
 */
public class Goods {

    /**
     * Kept as text like every other scalar here; no numeric check is made.
     */
    private String sendPoints;
    /**
     * A string id keeps leading zeros and values beyond the range of long.
     */
    private String id;
    private String type;
    private String categoryId;
    private String brandId;
    /**
     * name and title are separate fields; nothing here ties one to the other.
     */
    private String name;
    private String detail;
    /**
     * inventory and remainInventory are separate strings, and nothing here keeps remainInventory
     * at or below inventory.
     */
    private String inventory;
    private String remainInventory;
    /**
     * price and marketPrice are both text, so parse before comparing; as strings "100" sorts
     * before "9".
     */
    private String price;
    private String marketPrice;
    private String spec;
    /**
     * A string flag; compare it with equals, since == compares references.
     */
    private String isTravelGoods;
    private String travelTypeId;
    private String placeCityId;
    /**
     * isSpecialPrice and specialPrice sit beside price and change nothing here; the caller picks
     * which price to show.
     */
    private String isSpecialPrice;
    private String specialPrice;
    private String review;
    private String shopId;
    private String status;
    private String createTime;
    private String isLimited;
    /**
     * Sold count as text; adding to it needs a parse first.
     */
    private String soldCount;
    private String remark;
    private String categoryName;
    private String title;
    private String firstPlace;
    /**
     * goodsProduct holds GoodsSpecification entries and goodsProduct2 holds ProductValues entries,
     * so the similar names hide different element types.
     */
    private List<GoodsSpecification> goodsProduct;
    /**
     * Null until set, so check it before iterating.
     */
    private List<GoodsImage> goodsImages;
    private List<ProductValues> goodsProduct2;

    /**
     * Leaves every field null, for filling through setters.
     */
    public Goods() {
    }

    // The parsers pass warnedInventory, openDistribution, closeReason, rejectReason, brandName and
    // sysName too; nothing reads them, so they are not kept.
    public Goods(String sendPoints, String id, String type, String categoryId, String brandId, String name, String detail, String inventory, String warnedInventory, String remainInventory, String price, String marketPrice, String spec, String isTravelGoods, String travelTypeId, String placeCityId, String isSpecialPrice, String specialPrice, String review, String shopId, String status, String openDistribution, String closeReason, String rejectReason, String createTime, String isLimited, String brandName, String sysName, String soldCount, String remark, String categoryName, String title, String firstPlace, List<GoodsSpecification> goodsProduct, List<GoodsImage> goodsImages, List<ProductValues> goodsProduct2) {
        // Each kept argument is assigned to the field of the same name. Adjacent string arguments,
        // such as price and marketPrice, compile silently if swapped.
        this.sendPoints = sendPoints;
        this.id = id;
        this.type = type;
        this.categoryId = categoryId;
        this.brandId = brandId;
        this.name = name;
        this.detail = detail;
        this.inventory = inventory;
        this.remainInventory = remainInventory;
        this.price = price;
        this.marketPrice = marketPrice;
        this.spec = spec;
        this.isTravelGoods = isTravelGoods;
        this.travelTypeId = travelTypeId;
        this.placeCityId = placeCityId;
        this.isSpecialPrice = isSpecialPrice;
        this.specialPrice = specialPrice;
        this.review = review;
        this.shopId = shopId;
        this.status = status;
        this.createTime = createTime;
        this.isLimited = isLimited;
        this.soldCount = soldCount;
        this.remark = remark;
        this.categoryName = categoryName;
        this.title = title;
        this.firstPlace = firstPlace;
        // The three lists are stored as passed, so later changes to the caller's lists show here
        // too.
        this.goodsProduct = goodsProduct;
        this.goodsImages = goodsImages;
        this.goodsProduct2 = goodsProduct2;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getRemainInventory() {
        return remainInventory;
    }

    public void setRemainInventory(String remainInventory) {
        this.remainInventory = remainInventory;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getIsTravelGoods() {
        return isTravelGoods;
    }

    public void setIsTravelGoods(String isTravelGoods) {
        this.isTravelGoods = isTravelGoods;
    }

    public String getTravelTypeId() {
        return travelTypeId;
    }

    public void setTravelTypeId(String travelTypeId) {
        this.travelTypeId = travelTypeId;
    }

    public String getPlaceCityId() {
        return placeCityId;
    }

    public void setPlaceCityId(String placeCityId) {
        this.placeCityId = placeCityId;
    }

    public String getIsSpecialPrice() {
        return isSpecialPrice;
    }

    public void setIsSpecialPrice(String isSpecialPrice) {
        this.isSpecialPrice = isSpecialPrice;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsLimited() {
        return isLimited;
    }

    public void setIsLimited(String isLimited) {
        this.isLimited = isLimited;
    }

    public String getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(String soldCount) {
        this.soldCount = soldCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstPlace() {
        return firstPlace;
    }

    public void setFirstPlace(String firstPlace) {
        this.firstPlace = firstPlace;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<GoodsSpecification> getGoodsProduct() {
        return goodsProduct;
    }

    public void setGoodsProduct(List<GoodsSpecification> goodsProduct) {
        this.goodsProduct = goodsProduct;
    }

    public List<GoodsImage> getGoodsImages() {
        return goodsImages;
    }

    public void setGoodsImages(List<GoodsImage> goodsImages) {
        this.goodsImages = goodsImages;
    }

    public List<ProductValues> getGoodsProduct2() {
        return goodsProduct2;
    }

    public void setGoodsProduct2(List<ProductValues> goodsProduct2) {
        this.goodsProduct2 = goodsProduct2;
    }
}
