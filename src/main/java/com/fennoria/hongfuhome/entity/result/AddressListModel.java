package com.fennoria.hongfuhome.entity.result;

/**
 * 收货地址 (the same fields as DefaultShippingAddress)
 */
public class AddressListModel extends DefaultShippingAddress {
}
