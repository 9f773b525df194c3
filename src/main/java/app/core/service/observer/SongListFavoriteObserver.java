package app.core.service.observer;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * A song list was collected or uncollected, sent on ObserverType.OBSERVER_FAVORITESONGLIST.
 */
public interface SongListFavoriteObserver extends ObserverBase {

    void favoriteSongList(SongListInfo info);

    void cancelavoriteSongList(SongListInfo info);
}
