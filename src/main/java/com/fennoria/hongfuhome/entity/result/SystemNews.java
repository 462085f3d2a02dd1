/*
 * Holds one system message: title, a detail flag, time and id. Instances come only from the
 * four-argument constructor.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 系统消息
 */
public class SystemNews {

    private String title;
    /**
     * isHaveDetail is a string flag rather than a boolean, so checks against it must compare
     * strings.
     */
    private String isHaveDetail;
    private String time;
    private String id;

    /**
     * All four parameters are Strings, so keep the order title, isHaveDetail, time, id; a swap
     * still compiles.
     */
    public SystemNews(String title, String isHaveDetail, String time, String id) {
        this.title = title;
        this.isHaveDetail = isHaveDetail;
        this.time = time;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsHaveDetail() {
        return isHaveDetail;
    }

    public void setIsHaveDetail(String isHaveDetail) {
        this.isHaveDetail = isHaveDetail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
