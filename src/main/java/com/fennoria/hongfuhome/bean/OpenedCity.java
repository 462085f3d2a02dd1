/*
 * A City under another name for opened cities, which OpenedCityListAdapter lists; it adds nothing.
 */
package com.fennoria.hongfuhome.bean;

/**
 * 已开通城市
 */
public class OpenedCity extends City {

    public OpenedCity(String id, String name, String type, boolean selected) {
        super(id, name, type, selected);
    }
}
