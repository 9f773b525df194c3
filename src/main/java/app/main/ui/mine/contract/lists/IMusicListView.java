package app.main.ui.mine.contract.lists;

import java.util.List;

import cn.zenrevik.base.bean.MusicList;

/**
 * The user's music lists page: the fixed lists with their song counts, the bought count, the
 * lists the user created and the song lists the user collected (read from the model when shown).
 */
public interface IMusicListView {
    /** Shows the fixed lists (local, downloads, recent, liked). */
    void showData(List<MusicList> lists);

    void showLocalInfo(int count);

    void showDownloadInfo(int count);

    void showRecentInfo(int count);

    void showLikedInfo(int count);

    void showBoughtCount(int count);

    void clearCreatedLists();

    void showCreatedLists();

    void clearFavoriteSongLists();

    void showFavoriteSongLists();
}
