package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Told the counts of the song list or album on screen (ObserverType.OBSERVER_SONGLISTNUM).
 */
public interface SongListNumListener extends ObserverBase {
    /** The number of songs. */
    void getNumSuccess(int count);

    /** The number of comments. */
    void getCommentNumSuccess(int count);
}
