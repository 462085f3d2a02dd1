package com.fennoria.hongfuhome.entity.result;

/**
 * 商家类型 (the same reply as ShopType)
 */
public class getShopTypeResultEntity extends ShopType {
}
