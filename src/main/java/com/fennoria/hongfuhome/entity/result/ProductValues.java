/*
 * Pairs a specification name with the list of values it can take. The list is stored and returned
 * by reference, so edits made through either side are shared.
 */
package com.fennoria.hongfuhome.entity.result;

import java.util.List;

/**
 * 商品规格属性及其可选值
 */
public class ProductValues {

    private String name;
    private List<String> value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}
