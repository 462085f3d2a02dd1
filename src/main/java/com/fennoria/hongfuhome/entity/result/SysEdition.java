package com.fennoria.hongfuhome.entity.result;

/**
 * 版本信息 (the same reply as Version)
 */
public class SysEdition extends Version {
}
