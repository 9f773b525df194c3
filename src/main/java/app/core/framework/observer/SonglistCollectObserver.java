package app.core.framework.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Result of collecting a song list, sent on ObserverType.OBSERVER_SONGLIST_COLLECT.
 */
public interface SonglistCollectObserver extends ObserverBase {

    void onCollectSuccess();

    void onCollectFailed();

    void onCancelCollectSuccess();

    void onCancelCollectFailed();
}
