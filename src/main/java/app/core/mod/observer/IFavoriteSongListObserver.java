package app.core.mod.observer;

import app.core.service.observer.SongListFavoriteObserver;

/**
 * A song list was collected or uncollected (ObserverType.OBSERVER_FAVORITESONGLIST).
 */
public interface IFavoriteSongListObserver extends SongListFavoriteObserver {
}
