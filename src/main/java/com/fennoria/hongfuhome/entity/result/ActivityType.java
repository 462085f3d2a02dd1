/*
 * A TypeInfoModel for activity types, with an empty constructor and one that sets id and name.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 活动类型
 */
public class ActivityType extends TypeInfoModel {

    public ActivityType() {
    }

    public ActivityType(String id, String name) {
        setId(id);
        setName(name);
    }
}
