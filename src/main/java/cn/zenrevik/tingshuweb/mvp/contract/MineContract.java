package cn.zenrevik.tingshuweb.mvp.contract;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import app.ixrovik.api.BookRequest;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.tingshuweb.bean.MusicList4Simple;
import cn.zenrevik.tingshuweb.mvp.model.MineConstants;
import cn.zenrevik.tingshuweb.mvp.model.MineData;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

/**
 * The "mine" page of the listening app: the user header, entries (downloads, subscriptions,
 * bought, history), the music lists and the albums.
 */
public interface MineContract {

    /** Data of the mine page. */
    interface Model {
    }

    /** Where the mine page's lists come from. */
    interface MineView extends Model, app.core.ui.mine.contract.tingshu.MineView {

        /** The menu sections of the page. */
        ArrayList<MultiItemEntity> buildMenuItems();

        /** The user's music lists shown on the page. */
        List<MusicList> getMusicLists();

        /** The music lists as light items for the lists section. */
        List<MusicList4Simple> getSimpleLists();

        /** Fetches the user's song lists from the server. */
        void requestUserLists(SimpleNetworkUtil.SimpleNetworkListener listener);

        /** Where the answer of the bought-albums request goes. */
        void setCallback(BookRequest.ResponseCallback callback);
    }

    /** The mine page of the expandable layout. */
    interface View {

        /** Redraws the rows of a section (childType -1 for the section and all its rows). */
        void refreshItems(int parentType, int childType);

        void setCoinCount(double count);

        /** Shows the albums the presenter holds as favourites. */
        void setFavoriteAlbums();

        void setMenuData(List<MultiItemEntity> menu);

        void setMyAlbums(List<MusicList> list);

        void setPurchaseInfo(String info);

        void setVipState(boolean isVip);

        void updatePlayingIndex(int index);
    }

    /** The mine page of the block layout. */
    interface Page {

        void refreshItem(int blockType, int childType);

        void setBoughtCount(String buyCount);

        void setData(List<MultiItemEntity> list);

        void setEntryCount(int count);

        void setFavoriteAlbums(List<SongListInfo> list);

        /** Shows the coin balance and where to buy more. */
        void setMoney(double num, String url);

        void setMyAlbums(List<MusicList> musicLists);

        void setShowVip(boolean isVip);
    }

    /** Drives the mine page. */
    interface Presenter {

        void onResume();

        /** Loads the menu sections. */
        void requestMenuData();

        /** Loads the user's counts, balance and lists. */
        void requestUserData();

        /** The favourite albums as last loaded, or null. */
        List<SongListInfo> getFavoriteAlbums();

        void openBuyCoins(String url);

        void onMenuItemClick(int position, MineConstants.MineItem item);

        void onEntryClick(int index, MineData.Entry entry);

        void onMusicListClick(int position, MusicList list);

        /** The menu button of a music list row. */
        void onMusicListMenuClick(int position, MusicList list);

        /** The action button of a music list row. */
        void onMusicListAction(int position, MusicList list);

        void onAlbumClick(int position, SongListInfo album);

        void onSongListClick(int position, SongListInfo songList);

        /** Imports a song list. */
        void onImportClick(android.view.View view);

        /** Creates a song list. */
        void onAddClick(android.view.View view);

        /** Manages the song lists. */
        void onManageClick(android.view.View view);
    }
}
