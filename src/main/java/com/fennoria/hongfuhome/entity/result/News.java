/*
 * Holds one message with its title, detail, time, id and the id of a linked order. It has no
 * no-argument constructor, so every instance comes from the five-argument constructor, and the
 * setters then change single fields.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 消息
 */
public class News {

    private String title;
    private String detail;
    private String time;
    private String id;
    private String orderId;

    /**
     * All five parameters are Strings, so passing them in the wrong order still compiles; keep the
     * order title, detail, time, id, orderId.
     */
    public News(String title, String detail, String time, String id, String orderId) {
        this.title = title;
        this.detail = detail;
        this.time = time;
        this.id = id;
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
