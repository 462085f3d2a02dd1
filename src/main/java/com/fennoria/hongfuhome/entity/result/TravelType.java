/*
 * Adds only constructors to TypeInfoModel.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 旅游分类
 */
public class TravelType extends TypeInfoModel {

    public TravelType() {
    }

    /**
     * The fields are private in TypeInfoModel, so this constructor sets them through the inherited
     * setters.
     */
    public TravelType(String id, String name) {
        setId(id);
        setName(name);
    }
}
