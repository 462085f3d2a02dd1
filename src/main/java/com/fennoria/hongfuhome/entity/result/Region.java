package com.fennoria.hongfuhome.entity.result;

/**
 * 商盟区域
 */
public class Region {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
