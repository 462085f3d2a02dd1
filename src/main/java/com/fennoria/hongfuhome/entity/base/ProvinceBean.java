package com.fennoria.hongfuhome.entity.base;

/**
 * One entry of an options picker (id and name; the picker shows the name).
 */
public class ProvinceBean extends Bank {

    public ProvinceBean(long id, String name, String description, String others) {
        super(id, name, description, others);
    }
}
