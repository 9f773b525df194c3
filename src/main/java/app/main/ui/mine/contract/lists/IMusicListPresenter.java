package app.main.ui.mine.contract.lists;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * The presenter of the user's music lists page: it fills the view from the model and opens the
 * pages behind the entries.
 */
public interface IMusicListPresenter<M, V> {
    void attach(M model, V view);

    void release();

    void loadData();

    void refreshAll();

    void onSwitchTabClick();

    void openLocalMusic();

    void openDownload();

    void openRecentPlay();

    void openLikedList();

    void openBoughtMusic();

    void openMusicList(MusicList list);

    void openFavoriteSongList(SongListInfo info);

    void createList();

    void openListManage();
}
