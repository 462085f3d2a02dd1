package com.fennoria.hongfuhome.entity.base;

/**
 * One entry of an options picker (id and name; the picker shows the name).
 */
public class ProvinceBean {

    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return getPickerViewText();
    }
}
