package cn.zenrevik.base.bean.online;

/**
 * Row item of the batch bar above a song section: it carries the section whose songs the bar
 * plays or downloads.
 */
public class OnlineMusicBatchItem {
    private final OnlineMusic section;

    public OnlineMusicBatchItem(OnlineMusic section) {
        this.section = section;
    }

    public OnlineMusic getSection() {
        return section;
    }
}
