package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * A professionally made feed item (programme) with its listen count.
 */
public class FeedPGCInfo extends BaseQukuItem {

    private static final long serialVersionUID = 1L;

    private long listenCnt;

    public FeedPGCInfo() {
        super(TYPE_FEED_PGC);
    }

    public long getListenCnt() {
        return listenCnt;
    }

    public void setListenCnt(long listenCnt) {
        this.listenCnt = listenCnt;
    }
}
