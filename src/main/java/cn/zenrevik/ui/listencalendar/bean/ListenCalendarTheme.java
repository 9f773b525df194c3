package cn.zenrevik.ui.listencalendar.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A theme of the listen calendar card: background image, text and bubble colors ("#rrggbb").
 * The default theme has id 0; index is the theme's place in the share page's list.
 */
public class ListenCalendarTheme implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String image;
    private String smallImage;
    private String textColor;
    private String bubbleColor;
    private int index;

    /**
     * The theme in json (keys id, image, smallImage, textColor, bubbleColor); null json gives the
     * default theme.
     */
    public static ListenCalendarTheme fromJsonObject(JSONObject json) {
        ListenCalendarTheme theme = new ListenCalendarTheme();
        if (json != null) {
            theme.id = json.optLong("id");
            theme.image = json.optString("image");
            theme.smallImage = json.optString("smallImage");
            theme.textColor = json.optString("textColor");
            theme.bubbleColor = json.optString("bubbleColor");
        }
        return theme;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /** The thumbnail shown in the share page's theme list; the full image when there is none. */
    public String getSmallImage() {
        return smallImage == null || smallImage.isEmpty() ? image : smallImage;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBubbleColor() {
        return bubbleColor;
    }

    public boolean isDefaultTheme() {
        return id == 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
