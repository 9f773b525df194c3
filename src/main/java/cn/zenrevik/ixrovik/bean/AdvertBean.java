package cn.zenrevik.ixrovik.bean;

/**
 * A text advert of the audiobook home: a scrolling text with an icon and a link, shown between
 * its start and end time.
 */
public class AdvertBean {

    public String startTime;
    public String endTime;
    public String imageUrl;
    public String text;
    /** Colour of the text, as "#rrggbb". */
    public String textColor;
    public String linkUrl;
    public String linkTitle;
}
