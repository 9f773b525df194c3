package app.core.mod.observers;

import cn.zenrevik.ixrovik.bean.ChapterBean;

/**
 * Play progress of an audiobook chapter.
 */
public interface PlayProgressObserver {

    void onPlayProgress(ChapterBean chapter);
}
