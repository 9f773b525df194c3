/*
 * Holds a room's phone-camera details as strings with get/set pairs.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * The phone-camera part of a room: the anchor's wish text and the picture size and orientation.
 */
public class MobileLiveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String wish;
    private String screen;
    /**
     * The wide and high fields are text, so a caller must parse them into numbers before it sizes
     * a view, and handle null or values that are not numbers.
     */
    private String wide;
    private String high;

    public String getWish() {
        return wish;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getWide() {
        return wide;
    }

    public void setWide(String wide) {
        this.wide = wide;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }
}
