/*
 * Holds a shipping address: id, name, phone, area detail and street address, all strings. It is
 * Serializable, so the whole object can go through Java serialization. AddressListModel reuses it
 * unchanged.
 */
package com.fennoria.hongfuhome.entity.result;

import java.io.Serializable;

/**
 * 默认收货地址，id 为 "0" 表示没有
 */
public class DefaultShippingAddress implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable after compatible changes; changing it makes
     * older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String phone;
    private String areaDetail;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getAreaDetail() {
        return areaDetail;
    }

    public void setAreaDetail(String areaDetail) {
        this.areaDetail = areaDetail;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
