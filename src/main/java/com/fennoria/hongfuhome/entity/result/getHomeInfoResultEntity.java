/*
 * Holds home-page data in its older shape: banners, notices, one news object, sale items,
 * activities and hot items. Each nested item class extends a HomePageData item type and adds
 * nothing, so it carries exactly that type's fields under the older name. The five lists are
 * ArrayList fields, stored as given and null until set.
 */
package com.fennoria.hongfuhome.entity.result;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据 (the older form of HomePageData; its items are HomePageData items under other names)
 */
public class getHomeInfoResultEntity {

    private ArrayList<BannerList> bannerList;
    private ArrayList<NoticeList> noticeList;
    /**
     * A single object rather than a list, unlike the other five fields.
     */
    private NewsInfo newsInfo;
    private ArrayList<SaleList> saleList;
    private ArrayList<ActivityList> activityList;
    private ArrayList<HotList> hotList;

    public ArrayList<BannerList> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<BannerList> bannerList) {
        this.bannerList = bannerList;
    }

    public ArrayList<NoticeList> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<NoticeList> noticeList) {
        this.noticeList = noticeList;
    }

    public NewsInfo getNewsInfo() {
        return newsInfo;
    }

    public void setNewsInfo(NewsInfo newsInfo) {
        this.newsInfo = newsInfo;
    }

    public ArrayList<SaleList> getSaleList() {
        return saleList;
    }

    public void setSaleList(ArrayList<SaleList> saleList) {
        this.saleList = saleList;
    }

    public ArrayList<ActivityList> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<ActivityList> activityList) {
        this.activityList = activityList;
    }

    public ArrayList<HotList> getHotList() {
        return hotList;
    }

    public void setHotList(ArrayList<HotList> hotList) {
        this.hotList = hotList;
    }

    /**
     * Empty subclass that only renames, so any change to HomePageData.Banner shows up here too.
     */
    public static class BannerList extends HomePageData.Banner {
    }

    public static class NoticeList extends HomePageData.Notice {
    }

    public static class NewsInfo extends HomePageData.NewsInfo {
    }

    /**
     * SaleList maps to LimitTimeSpecialOfferGoods and HotList below to HotSaleGoods; these pairs
     * differ in name more than the others.
     */
    public static class SaleList extends HomePageData.LimitTimeSpecialOfferGoods {
    }

    public static class ActivityList extends HomePageData.RecommendActivity {
    }

    public static class HotList extends HomePageData.HotSaleGoods {
    }
}
