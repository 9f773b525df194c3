package app.core.audio.mvp.contract;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The music history page of the audiobook app: counters for local, downloaded, recent, liked and
 * bought music over an expandable list of the user's and collected song lists.
 */
public interface MusicListContract {

    /** Where the page's data comes from. */
    interface Model {
    }

    interface View {
        void setLocalCount(int count);

        void setDownCount(int count);

        void setHistoryCount(int count);

        void setLoveCount(int count);

        void setBuyCount(int count);

        void showItems(List<MultiItemEntity> items);

        void expandHeader();

        void collapseHeader();

        void expandHeaderGroup();

        void collapseHeaderGroup();
    }

    interface Presenter<M, V> {
        void attach(M model, V view);

        void load();

        void refreshAll();

        void openLocalMusic();

        void openDownloadPage();

        void openRecentPlay();

        void openLikedMusic();

        void openVipBoughtMusic();

        void openUserList(MusicList list);

        void openFavoriteSongList(SongListInfo info);

        void openCreateList();

        void openListManager();

        void openMoreSettings();
    }
}
