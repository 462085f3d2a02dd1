/*
 * Serializable list item that holds two untyped payloads, hd and data, plus a money string. Its
 * public type field starts at 1.
 */
package com.fennoria.hongfuhome.entity.base;

import java.io.Serializable;

public class ItemModel implements Serializable{

    public static final int ONE = 1001;

    public static final int TWO = 1002;

    public int type = 1;

    //数据
    public Object data;
    public Object hd;

    public String money;

    public ItemModel(String hd,String data,String money) {
        this.data = data;
        this.hd = hd;
        this.money = money;
    }

}
