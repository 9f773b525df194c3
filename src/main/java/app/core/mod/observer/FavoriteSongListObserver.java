package app.core.mod.observer;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * A song list was added to or removed from the favourites (ObserverType.OBSERVER_FAVORITESONGLIST).
 */
public interface FavoriteSongListObserver extends ObserverBase {

    default void favoriteSongList(SongListInfo info) {
    }

    default void cancelavoriteSongList(SongListInfo info) {
    }
}
