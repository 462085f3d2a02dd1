/*
 * Holds an id and a name as strings. It is the shared base for Region, ShopType and TravelType,
 * none of which adds a field of its own.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 分类
 */
public class TypeInfoModel {

    private String id;
    private String name;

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
}
