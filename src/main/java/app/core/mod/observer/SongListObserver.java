package app.core.mod.observer;

import java.util.ArrayList;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.show.base.bean.SongEntry;
import cn.zenrevik.show.base.bean.SongItem;

/**
 * Song list events with empty callbacks: collect state (ObserverType.OBSERVER_FAVORITESONGLIST)
 * and the song lists of a live room.
 */
public class SongListObserver implements IFavoriteSongListObserver {

    @Override
    public void favoriteSongList(SongListInfo info) {
    }

    @Override
    public void cancelavoriteSongList(SongListInfo info) {
    }

    public void onSelectedSongsLoaded(boolean success, ArrayList<SongEntry> songs, String errorMsg) {
    }

    public void onArtistSongsLoaded(boolean success, ArrayList<SongItem> songs, String errorMsg) {
    }

    public void onSungSongsLoaded(boolean success, ArrayList<SongEntry> songs, String errorMsg) {
    }
}
