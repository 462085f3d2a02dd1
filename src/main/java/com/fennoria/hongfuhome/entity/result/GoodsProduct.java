package com.fennoria.hongfuhome.entity.result;

import java.util.List;

/**
 * 商品规格 as the older screens name it; GoodsSpecification is the class that holds it.
 */
public interface GoodsProduct {

    String getId();

    String getPrice();

    String getStock();

    String getSoldVolume();

    String getSpecs();

    List<ProductSpec> getSpecsList();
}
