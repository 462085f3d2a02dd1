package com.fennoria.hongfuhome.entity.result;

/**
 * 旅游分类
 */
public class TravelType {

    private String id;
    private String name;

    public TravelType() {
    }

    public TravelType(String id, String name) {
        this.id = id;
        this.name = name;
    }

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
