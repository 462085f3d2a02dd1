package com.fennoria.hongfuhome.entity.result;

/**
 * 默认收货地址 (the same reply as DefaultShippingAddress)
 */
public class getDefaultAddressResultEntity extends DefaultShippingAddress {
}
