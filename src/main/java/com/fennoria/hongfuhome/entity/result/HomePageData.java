/*
 * Bundles what one home screen needs: banners, notices, one headline news item, limited-time
 * offers, recommended activities and hot-selling goods. The news, offer and activity types inherit
 * id, icon and title from Item, and HotSaleGoods extends the offer type, so a hot-sale entry
 * carries count, price and type as well as its own unit and points. Banner and Notice stand alone
 * and do not share Item's fields. Each list is stored and handed back by reference, with no
 * copying or null checks.
 */
package com.fennoria.hongfuhome.entity.result;

import java.util.List;

/**
 * 首页数据
 */
public class HomePageData {

    /**
     * Each list field stays null until its setter runs, so readers must allow for null as well as
     * for empty lists.
     */
    private List<Banner> bannerList;
    private List<Notice> noticeList;
    private NewsInfo newsInfo;
    private List<LimitTimeSpecialOfferGoods> saleList;
    private List<RecommendActivity> activityList;
    private List<HotSaleGoods> hotList;

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public List<Notice> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<Notice> noticeList) {
        this.noticeList = noticeList;
    }

    public NewsInfo getNewsInfo() {
        return newsInfo;
    }

    public void setNewsInfo(NewsInfo newsInfo) {
        this.newsInfo = newsInfo;
    }

    public List<LimitTimeSpecialOfferGoods> getSaleList() {
        return saleList;
    }

    public void setSaleList(List<LimitTimeSpecialOfferGoods> saleList) {
        this.saleList = saleList;
    }

    public List<RecommendActivity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<RecommendActivity> activityList) {
        this.activityList = activityList;
    }

    public List<HotSaleGoods> getHotList() {
        return hotList;
    }

    public void setHotList(List<HotSaleGoods> hotList) {
        this.hotList = hotList;
    }

    /**
     * 轮播图
     */
    public static class Banner {

        /**
         * Banner.type is a primitive int and reads 0 when never set, unlike the nullable Integer
         * type on the offer goods.
         */
        private int type;
        private String link;
        private String icon;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * 公告
     */
    public static class Notice {

        /**
         * Notice holds only a type; it has no id, icon or title of its own.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * 资讯、商品、活动共有的 id、图标、标题
     */
    public static class Item {

        /**
         * Subclasses reach these private fields only through the getters and setters below.
         */
        private String id;
        private String icon;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 头条资讯
     */
    public static class NewsInfo extends Item {

        /**
         * NewsInfo adds a detail string to Item's id, icon and title.
         */
        private String detail;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }

    /**
     * 限时特价商品
     */
    public static class LimitTimeSpecialOfferGoods extends Item {

        /**
         * count and price are strings, so sorting or summing them needs parsing first.
         */
        private String count;
        private String price;
        /**
         * type is a boxed Integer and may be null; unboxing it into an int without a check throws
         * NullPointerException.
         */
        private Integer type;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }

    /**
     * 推荐活动
     */
    public static class RecommendActivity extends Item {

        /**
         * time, address and price are free strings, and no format is checked here.
         */
        private String time;
        private String address;
        private String price;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * 热销商品（限时特价商品之外另有单位和赠送积分）
     */
    public static class HotSaleGoods extends LimitTimeSpecialOfferGoods {

        /**
         * unit and sendPoints come on top of everything inherited from LimitTimeSpecialOfferGoods
         * and Item.
         */
        private String unit;
        private String sendPoints;

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getSendPoints() {
            return sendPoints;
        }

        public void setSendPoints(String sendPoints) {
            this.sendPoints = sendPoints;
        }
    }
}
