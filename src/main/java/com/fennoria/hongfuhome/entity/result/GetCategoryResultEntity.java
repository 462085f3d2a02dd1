package com.fennoria.hongfuhome.entity.result;

import java.util.List;

/**
 * 商品分类 (the whole queryCategory reply; the categories are in body)
 */
public class GetCategoryResultEntity {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public static class BodyBean extends TypeInfoModel {
    }
}
