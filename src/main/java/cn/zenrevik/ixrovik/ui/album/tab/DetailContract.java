/*
 * Declares the presenter and view interfaces for the album detail tab: the presenter takes source
 * info, the album to show and load start and end signals, and the view supplies source info and
 * shows the header, list items, tabs, content, errors and loading or refresh state.
 */
package cn.zenrevik.ixrovik.ui.album.tab;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.module.detail.bean.AlbumTopInfo;

import java.util.List;

public interface DetailContract {
    interface DetailPresenter{
        void setPsrcInfo(PsrcInfo psrcInfo);
        void showAlbumInfo(Album album);
        void onLoadStart();
        void onLoadEnd();
    }

    interface DetailView {
        PsrcInfo getPsrcInfo();
        void showAlbumHeader(AlbumTopInfo header);
        void showItems(List<DetailListItem> items);
        void hideLoading();
        boolean hasData();
        void showError(MiniBarInfo error);
        void showTabs(TopTipsInfo tips);
        void showContent();
        void setRefreshing(boolean refresh);
    }
}
