/*
 * Holds a main tab's background color, which is either a fixed page color or the color of the
 * banner page now shown. Banner colors pass through ColorUtils.convertColor and are stored by
 * banner index. The next, previous and current lookups wrap around the ends of the list or fall
 * back to defaultColor. getPageColor picks the banner color at bannerScrollNum while any banner
 * color exists and the scroll-down flag is unset, and the stored page color otherwise.
 */
package cn.zenrevik.ui.mainPage;

import android.graphics.Color;

import app.user.social.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class MainTabColorBean {
    public static final int defaultColor = Color.parseColor("#F9FAF9");
    private int bannerScrollNum;
    private boolean mIsDown;
    private int pageColor;
    private List<Integer> colorList;

    public MainTabColorBean() {
        this.pageColor = defaultColor;
        this.colorList = new ArrayList<>();
    }

    /**
     * Gaps are padded with defaultColor so any index can be set: with an empty list and index 2,
     * the loop adds three entries, then slot 2 gets the converted color.
     */
    public void addBannerPagerColor(final int index, final int rgb) {
        final int convertColor = ColorUtils.convertColor(rgb);
        if (index >= this.colorList.size()) {
            for (int size = this.colorList.size(), i = 0; i < index + 1 - size; ++i) {
                this.colorList.add(MainTabColorBean.defaultColor);
            }
        }
        this.colorList.set(index, convertColor);
    }

    public void clearBannerColors() {
        this.colorList.clear();
    }

    /**
     * Past the last index this wraps to the first color, but only with two or more colors; a
     * one-color list returns defaultColor for n 0.
     */
    public int getBannerNextPageColor(final int n) {
        if (n + 1 < this.colorList.size()) {
            return this.colorList.get(n + 1);
        }
        if (this.colorList.size() > 1) {
            return this.colorList.get(0);
        }
        return MainTabColorBean.defaultColor;
    }

    /**
     * For n 0 the previous page is the last color, so the lookup wraps backward; n greater than
     * size gives defaultColor.
     */
    public int getBannerPrePageColor(final int n) {
        final int n2 = n - 1;
        if (n2 < 0 && this.colorList.size() > 0) {
            return this.colorList.get(this.colorList.size() - 1);
        }
        if (n2 >= 0 && n2 < this.colorList.size()) {
            return this.colorList.get(n2);
        }
        return MainTabColorBean.defaultColor;
    }

    /**
     * Negative positions count as 0 and positions past the end fall back to the first color; only
     * an empty list yields defaultColor.
     */
    public int getNowBannerPageColor(int bannerScrollNum) {
        if (bannerScrollNum < 0) {
            bannerScrollNum = 0;
        }
        if (bannerScrollNum < this.colorList.size()) {
            return this.colorList.get(bannerScrollNum);
        }
        if (bannerScrollNum >= this.colorList.size() && this.colorList.size() > 0) {
            return this.colorList.get(0);
        }
        return MainTabColorBean.defaultColor;
    }

    public int getPageColor() {
        if (this.hasBannerPagerColor() && !this.mIsDown) {
            return this.getWhenMainTabScrollBannerColor();
        }
        return this.pageColor;
    }

    public int getWhenMainTabScrollBannerColor() {
        return this.getNowBannerPageColor(this.bannerScrollNum);
    }

    public boolean hasBannerPagerColor() {
        return this.colorList.size() > 0;
    }

    public void setBannerScrollNum(final int bannerScrollNum) {
        this.bannerScrollNum = bannerScrollNum;
    }

    public void setIsScrollDown(final boolean mIsDown) {
        this.mIsDown = mIsDown;
    }

    public void setPageColor(final int pageColor) {
        this.pageColor = pageColor;
    }
}
