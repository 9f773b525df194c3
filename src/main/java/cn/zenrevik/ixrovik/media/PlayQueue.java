package cn.zenrevik.ixrovik.media;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.bean.ChapterBean;

/**
 * The chapters queued in the older app's play service.
 */
public class PlayQueue {

    /** The queued chapters, in play order. */
    public final List<ChapterBean> chapters = new ArrayList<ChapterBean>();
}
