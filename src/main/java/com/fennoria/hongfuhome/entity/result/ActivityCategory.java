package com.fennoria.hongfuhome.entity.result;

/**
 * 活动分类
 */
public class ActivityCategory {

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
