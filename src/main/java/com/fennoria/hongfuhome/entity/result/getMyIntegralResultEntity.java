/*
 * Holds an integral value, an isSign value and a list of Goods, each stored as given and null
 * until set.
 */
package com.fennoria.hongfuhome.entity.result;

import java.util.List;

/**
 * 我的积分（list 为积分商城商品）
 */
public class getMyIntegralResultEntity {

    private String integral;
    /**
     * Text rather than a boolean, so callers compare its string value.
     */
    private String isSign;
    private List<Goods> list;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public List<Goods> getList() {
        return list;
    }

    public void setList(List<Goods> list) {
        this.list = list;
    }
}
