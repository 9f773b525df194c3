package core.app.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.service.PlayDelegate;

/**
 * The kind of content played (music, CD, audiobook, video) changed; sent on
 * ObserverType.OBSERVER_PLAY_CONTENT_CHANGED.
 */
public interface PlayContentObserver extends ObserverBase {

    void IPlayContentChangedObservice_OnChanged(PlayDelegate.PlayContent content, boolean changed);
}
