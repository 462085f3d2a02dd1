package com.fennoria.hongfuhome.entity.result;

/**
 * 商家详情: the shop fields of ShopDetail, with its qualification pictures under the name this answer
 * gives them.
 */
public class getShopDetailResultEntity extends ShopDetail {

    private String qualifications;

    public String getQualifications() {
        return qualifications;
    }

    public void setQualifications(String qualifications) {
        this.qualifications = qualifications;
    }
}
