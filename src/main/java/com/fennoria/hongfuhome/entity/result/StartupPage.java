/*
 * Holds the single image string for the startup screen; the value stays null until the setter
 * runs.
 */
package com.fennoria.hongfuhome.entity.result;

/**
 * 启动页
 */
public class StartupPage {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
