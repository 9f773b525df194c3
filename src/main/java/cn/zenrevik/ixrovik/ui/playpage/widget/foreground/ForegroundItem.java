package cn.zenrevik.ixrovik.ui.playpage.widget.foreground;

import org.json.JSONObject;

/**
 * One foreground effect of the immersive play page or of a gift: a picture ("image"), a video
 * ("video") or an animation ("animate") resource, and the time after it before another effect may
 * show.
 */
public class ForegroundItem {
    /** Interval used when none is given, in ms. */
    public static final int DEFAULT_INTERVAL = 5000;

    private long id;
    private String type;
    private String resourceUrl;
    private int interval = DEFAULT_INTERVAL;
    private long startTime;
    private long endTime;

    public ForegroundItem() {
    }

    public ForegroundItem(long id, String type, String resourceUrl, int interval) {
        this.id = id;
        this.type = type;
        this.resourceUrl = resourceUrl;
        this.interval = interval;
    }

    public static ForegroundItem fromJson(JSONObject json) {
        ForegroundItem item = new ForegroundItem();
        item.id = json.optLong("id");
        item.type = json.optString("type");
        item.resourceUrl = json.optString("url", json.optString("resource"));
        item.interval = json.optInt("interval", DEFAULT_INTERVAL);
        item.startTime = json.optLong("start", json.optLong("startTime"));
        item.endTime = json.optLong("end", json.optLong("endTime"));
        return item;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    /** Time after the effect before another may show, in ms. */
    public int getInterval() {
        return interval;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
