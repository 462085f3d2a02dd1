/*
 * Holds three message switches, notice, sound and shake, each a string flag. None has a default,
 * so an unset switch reads as null rather than "0".
 */
package com.fennoria.hongfuhome.entity.base;

/**
 * Message settings: "1" = on, "0" = off.
 */
public class SetData {

    private String notice;
    private String sound;
    private String shake;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getShake() {
        return shake;
    }

    public void setShake(String shake) {
        this.shake = shake;
    }
}
