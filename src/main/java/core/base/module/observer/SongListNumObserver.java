package core.base.module.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Counts of a song list (ObserverType.OBSERVER_SONGLISTNUM); empty callbacks.
 */
public class SongListNumObserver implements ObserverBase {

    public void getNumSuccess(int count) {
    }

    public void getCommentNumSuccess(int count) {
    }
}
