package com.fennoria.hongfuhome.entity.result;

/**
 * 分类选项
 */
public class GetDataValueEntity extends TypeInfoModel {
}
