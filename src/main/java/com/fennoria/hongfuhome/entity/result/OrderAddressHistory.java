/*
 * Holds the recipient name, phone and address attached to an order as three plain strings.
 * GoodsOrder keeps one of these, and nothing here checks the phone or address format.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 订单收货地址
 */
public class OrderAddressHistory {

    private String name;
    private String phone;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
