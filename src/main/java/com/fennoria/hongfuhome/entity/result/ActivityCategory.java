package com.fennoria.hongfuhome.entity.result;

/**
 * 活动分类
 */
public class ActivityCategory extends TypeInfoModel {
}
