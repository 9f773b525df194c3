package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The temporary play list changed; sent on ObserverType.OBSERVER_TEMPORARY_PLAYLIST_CHANGE.
 */
public interface TemporaryPlaylistObserver extends ObserverBase {

    void listChanged();
}
