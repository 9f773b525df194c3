package app.core.ui.mine.contract.tingshu;

import java.util.List;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.tingshuweb.bean.MusicList4Simple;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

/**
 * The model of the audiobook "mine" page: the user's song lists, freshly filtered or as cached,
 * and the request for the lists kept on the server.
 */
public interface MineView {

    /** The user's lists shown on the page, read again from the list manager. */
    List<MusicList> getMusicLists();

    /** The cached lists in their short form (read once when nothing is cached). */
    List<MusicList4Simple> getSimpleLists();

    /** Asks the server for the logged-in user's lists. */
    void requestUserLists(SimpleNetworkUtil.SimpleNetworkListener listener);

    default List<MusicList> getSongLists() {
        return getMusicLists();
    }

    default List<MusicList4Simple> getCachedSongLists() {
        return getSimpleLists();
    }

    default void requestSongLists(SimpleNetworkUtil.SimpleNetworkListener listener) {
        requestUserLists(listener);
    }
}
