package com.fennoria.hongfuhome.entity.result;

/**
 * 我的店铺详情 (the same reply as ShopDetail)
 */
public class getMyShopDetailResultEntity extends ShopDetail {
}
