/*
 * Holds one specification as a name and a single chosen value; ProductValues instead pairs a name
 * with a list of values.
 */
package com.fennoria.hongfuhome.entity.result;

import java.io.Serializable;

/**
 * 规格属性
 */
public class ProductSpec implements Serializable {

    /**
     * The fixed id stops Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
