package cn.zenrevik.base.bean.quku;

/**
 * A video ad inside a feed list. Feed players skip it: an ad is never played as a feed video.
 */
public class FeedAdInfo extends BaseQukuItem {

    public FeedAdInfo() {
        super(TYPE_FEED_VIDEO_AD);
    }
}
