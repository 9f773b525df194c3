/*
 * When the user confirms the network-limit dialog, this listener requests an album chapter page
 * and hands parsing and delivery to a ChapterParseCallback, which calls back into the presenter.
 * The URL is built from the album id, the recent record's last chapter id, two counts of 25 and
 * the album's extra value.
 */
package cn.zenrevik.ixrovik.ui.album.program;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import java.util.List;

class ChapterFetchClickListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final PsrcInfo psrcInfo;
    final ProgramPresenter presenter;

    ChapterFetchClickListener(ProgramPresenter presenter, PsrcInfo psrcInfo) {
        this.presenter = presenter;
        this.psrcInfo = psrcInfo;
    }

    @Override
    public void onClickConnnet() {
        // Reads presenter.album and presenter.recent when the click happens. checkWifiLimit
        // creates this listener only after confirming that recent is non-null.
        String url = UrlManager.getAlbumInfoUrl(presenter.album.getId(), presenter.recent.lastChapterId, 25, 25, presenter.album.getExtra());
        DataLoader<AlbumPageResult<List<ChapterBean>>> loader = new DataLoader<>();
        ChapterParseCallback callback = new ChapterParseCallback(this);
        loader.load(url, callback);
    }
}
