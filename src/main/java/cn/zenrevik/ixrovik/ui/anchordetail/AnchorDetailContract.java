/*
 * Defines the two sides of the anchor detail screen: a presenter that loads artist and album data
 * by id, and a view it drives through loading, empty, failure, header, detail and album list
 * states. The presenter works against the view given to attachView until detach.
 */
package cn.zenrevik.ixrovik.ui.anchordetail;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;

import java.util.List;

public interface AnchorDetailContract {
    interface Presenter {
        void attachView(@NonNull View2 view);

        void loadMore(long dataId);

        void refresh(long dataId);

        void loadData(long dataId);

        void detach();
    }

    interface View2 {
        // 展示头部歌手信息
        void showArtistHeader(ArtistInfo artistInfo);

        // 展示下面的歌手作品信息
        void showArtistDetail(ArtistInfo artistInfo);

        void showFailure();

        void hideLoadingView();

        void showAlbums(@NonNull List<AlbumInfo> albumInfo);

        void showNoMore();

        void appendAlbums(@NonNull List<AlbumInfo> ablums);

        void showLoadMoreError();

        void showEmptyView();

        void showLoadingView();

        void showNetworkError();
    }
}
