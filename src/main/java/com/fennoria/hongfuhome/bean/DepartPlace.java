/*
 * A City under another name for departure places; it adds nothing.
 */
package com.fennoria.hongfuhome.bean;

/**
 * 出发地
 */
public class DepartPlace extends City {

    public DepartPlace(String id, String name, String type, boolean selected) {
        super(id, name, type, selected);
    }
}
