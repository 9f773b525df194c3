package app.core.mod.observer;

import cn.zenrevik.core.observers.SongListUpdateObserver;

/**
 * A song list was edited (ObserverType.OBSERVER_UPDATE_SONGLIST).
 */
public interface UpdateSongListObserver extends SongListUpdateObserver {
}
