package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * A short talk item of the feed, shown with a cover picture.
 */
public class FeedBiBiInfo extends BaseQukuItem {

    private static final long serialVersionUID = 1L;

    private String coverUrl;

    public FeedBiBiInfo() {
        super(TYPE_FEED_BIBI);
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
