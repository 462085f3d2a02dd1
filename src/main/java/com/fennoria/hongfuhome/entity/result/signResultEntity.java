/*
 * Holds the answer to a sign-in: an integral value as text and the count of continuous sign days.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 签到
 */
public class signResultEntity {

    private String integral;
    /**
     * Boxed Integer, so it can be null; unboxing a null into an int throws NullPointerException.
     */
    private Integer continuationSignDays;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public Integer getContinuationSignDays() {
        return continuationSignDays;
    }

    public void setContinuationSignDays(Integer continuationSignDays) {
        this.continuationSignDays = continuationSignDays;
    }
}
