package cn.zenrevik.ixrovik.ui.playpage.widget.background;

import org.json.JSONObject;

/**
 * One background picture of a chapter's immersive play page, shown from its start time; its size
 * and the local file are filled in once the picture is loaded.
 */
public class BackgroundItem {
    private long id;
    private String imageUrl;
    private long startTime;
    private long endTime;
    private int width;
    private int height;
    private String localPath;

    public static BackgroundItem fromJson(JSONObject json) {
        BackgroundItem item = new BackgroundItem();
        item.id = json.optLong("id");
        item.imageUrl = json.optString("img", json.optString("url"));
        item.startTime = json.optLong("start", json.optLong("startTime"));
        item.endTime = json.optLong("end", json.optLong("endTime"));
        return item;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
