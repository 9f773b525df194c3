package app.main.ui.mine.contract.lists;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

/**
 * The data of the user's music lists page: the fixed lists (local, downloads, recent, liked)
 * and their song counts, the lists the user created, and the song lists the user collected.
 */
public interface IMusicListModel {
    /** The fixed lists the page shows on top. */
    List<MusicList> getData();

    MusicList getLocalList();

    MusicList getRecentList();

    MusicList getLikedList();

    /** Song counts of the fixed lists. */
    int getLocalInfo();

    int getDownloadInfo();

    int getRecentInfo();

    int getLikedInfo();

    /** Reads the user's own lists from the list manager. */
    void loadCreatedLists();

    List<MusicList> getCreatedLists();

    /** Reads the collected song lists kept on the device. */
    void loadFavoriteSongLists();

    List<SongListInfo> getFavoriteSongLists();

    /** Asks the server for the collected song lists and keeps them on the device. */
    void fetchFavoriteSongLists(IFavoriteSongListCallback callback);

    void addFavoriteSongList(SongListInfo info);

    void removeFavoriteSongList(SongListInfo info);

    /** Asks the server how much the user bought. */
    void fetchBoughtCounts(IBoughtCountCallback callback);

    /** Forgets the user's collected lists (after logout). */
    void clearUserData();
}
