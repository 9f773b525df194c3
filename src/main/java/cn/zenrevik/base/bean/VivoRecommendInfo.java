/*
 * Carries the vivo recommendation settings as plain fields with getters and setters. Nothing ties
 * the enabled flags to the URLs, so a caller should check isTitleEnabled or isIconEnabled before
 * using the matching fields.
 */
package cn.zenrevik.base.bean;

/**
 * The vivo partner recommendation: a title picture (with where clicking it goes) and an icon,
 * each of which may be switched off.
 */
public class VivoRecommendInfo {
    /**
     * False until set, so a new object has the title switched off.
     */
    private boolean titleEnabled;
    /**
     * The three title strings and the icon URL are null until their setters run.
     */
    private String titleImageUrl;
    private String titleClickUrl;
    private String titleClickTitle;
    /**
     * False until set, so a new object has the icon switched off.
     */
    private boolean iconEnabled;
    private String iconImageUrl;

    public boolean isTitleEnabled() {
        return titleEnabled;
    }

    public void setTitleEnabled(boolean titleEnabled) {
        this.titleEnabled = titleEnabled;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    public String getTitleClickUrl() {
        return titleClickUrl;
    }

    public void setTitleClickUrl(String titleClickUrl) {
        this.titleClickUrl = titleClickUrl;
    }

    public String getTitleClickTitle() {
        return titleClickTitle;
    }

    public void setTitleClickTitle(String titleClickTitle) {
        this.titleClickTitle = titleClickTitle;
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public void setIconEnabled(boolean iconEnabled) {
        this.iconEnabled = iconEnabled;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }
}
