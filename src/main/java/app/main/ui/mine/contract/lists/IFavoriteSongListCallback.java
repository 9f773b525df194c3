package app.main.ui.mine.contract.lists;

import cn.zenrevik.base.bean.quku.SongListInfo;

import java.util.List;

/**
 * Told whether the user's collected song lists could be fetched from the server.
 */
public interface IFavoriteSongListCallback {
    void onSuccess(List<SongListInfo> list);

    void onFailed();
}
