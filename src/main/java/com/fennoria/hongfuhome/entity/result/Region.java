package com.fennoria.hongfuhome.entity.result;

/**
 * 商盟区域
 */
public class Region extends TypeInfoModel {
}
