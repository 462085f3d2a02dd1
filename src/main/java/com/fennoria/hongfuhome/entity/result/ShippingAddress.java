/*
 * Extends DefaultShippingAddress with an area id and a default-address flag, both held as strings.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 收货地址
 */
public class ShippingAddress extends DefaultShippingAddress {

    /**
     * This id pins the serialized form only if the parent class makes this class Serializable.
     */
    private static final long serialVersionUID = 1L;

    private String areaid;
    private String isDefault;

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
