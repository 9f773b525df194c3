package cn.zenrevik.ui.online.songlist.source;

import cn.zenrevik.base.bean.LibrarySongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * Told what the song list data source read: the list's page data, its ad, or a failure.
 */
public interface SonglistDataCallback {
    void onDataLoaded(LibrarySongListInfo info);

    void onAdloaded(SongListInfo info);

    void onLoadFailed();
}
