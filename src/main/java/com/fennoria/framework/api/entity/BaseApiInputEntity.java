package com.fennoria.framework.api.entity;

/**
 * File Name:		BaseApiInputEntity.java
 * Comments:		基础Api接口输入参数实体基类
 *
 */
public class BaseApiInputEntity {
}
