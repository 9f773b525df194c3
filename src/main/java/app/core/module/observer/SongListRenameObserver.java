package app.core.module.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A song list was renamed, sent on ObserverType.OBSERVER_SONGLISTRENAME; empty callback.
 */
public class SongListRenameObserver implements ObserverBase {

    public void reNameSuccess(String name) {
    }
}
