/*
 * Empty class with only a public no-argument constructor and no data.
 */
package com.fennoria.hongfuhome.bean;

/**
 * 测试数据类
 *
 */

public class Test {

    public Test() {
    }

}
