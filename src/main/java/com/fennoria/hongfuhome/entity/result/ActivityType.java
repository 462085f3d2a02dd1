package com.fennoria.hongfuhome.entity.result;

/**
 * 活动类型
 */
public class ActivityType {

    private String id;
    private String name;

    public ActivityType() {
    }

    public ActivityType(String id, String name) {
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
