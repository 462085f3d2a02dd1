/*
 * A UserVip with three more string fields: fuwa, stock and total sell amount. All three are text,
 * so any stock check must parse them first.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 会员卡（福娃专区）
 */
public class ClubCard extends UserVip {

    private String fuwa;
    private String stock;
    private String totalSellAmount;

    public String getFuwa() {
        return fuwa;
    }

    public void setFuwa(String fuwa) {
        this.fuwa = fuwa;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getTotalSellAmount() {
        return totalSellAmount;
    }

    public void setTotalSellAmount(String totalSellAmount) {
        this.totalSellAmount = totalSellAmount;
    }
}
