/*
 * Extends the home-page news item, so it carries id, icon, title and detail, and it adds its own
 * type and time strings.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 资讯
 */
public class NewsListModel extends HomePageData.NewsInfo {

    private String type;
    private String time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
