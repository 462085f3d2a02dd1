/*
 * Holds one line of a balance or integral history: a title, a time and a count, all as text.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 余额/积分明细
 */
public class getBalanceDetailListResultEntity {

    private String title;
    private String time;
    /**
     * Kept as text, so the reader parses any sign or decimal in it.
     */
    private String count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
