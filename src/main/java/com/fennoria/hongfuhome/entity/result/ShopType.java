package com.fennoria.hongfuhome.entity.result;

/**
 * 商家类型
 */
public class ShopType extends TypeInfoModel {
}
