/*
 * Plain data holder for one period of auction history, holding the period's high, low and average
 * price as Strings. None of these values is parsed or checked here.
 */
package com.fennoria.hongfuhome.bean;

/**
 * 竞拍历史记录
 */
public class AuctionRecord {

    private String daytime; //时间
    private String highprice; //最高价格
    private String lowprice; //最低价格
    private String averagePrice; //平均价格

    public AuctionRecord() {
    }

    /**
     * The order is daytime, highprice, lowprice, averagePrice. All four are Strings, so swapped
     * arguments still compile.
     */
    public AuctionRecord(String daytime, String highprice, String lowprice, String averagePrice) {
        this.daytime = daytime;
        this.highprice = highprice;
        this.lowprice = lowprice;
        this.averagePrice = averagePrice;
    }

    public String getDaytime() {
        return daytime;
    }

    public void setDaytime(String daytime) {
        this.daytime = daytime;
    }

    public String getHighprice() {
        return highprice;
    }

    public void setHighprice(String highprice) {
        this.highprice = highprice;
    }

    public String getLowprice() {
        return lowprice;
    }

    public void setLowprice(String lowprice) {
        this.lowprice = lowprice;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

}
