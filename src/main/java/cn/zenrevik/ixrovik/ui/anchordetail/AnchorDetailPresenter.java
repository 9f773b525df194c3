/*
 * Drives the anchor detail screen through a chain of requests. refresh loads the anchor record,
 * takes its first artist, shows that artist in the header and then calls loadData. loadData issues
 * two requests, one for the artist's profile and one for the first page of albums. loadMore then
 * fetches later pages using the shared page counter, which loadData and detach reset to 0. The
 * view is held weakly and looked up again in every callback, so results that arrive after detach
 * or after the view is collected are dropped.
 */
package cn.zenrevik.ixrovik.ui.anchordetail;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.loader.ResponseCallbacks;

import java.lang.ref.WeakReference;
import java.util.List;

public class AnchorDetailPresenter implements AnchorDetailContract.Presenter {
    /**
     * Weak so a pending request does not keep the view alive; null before attachView and after
     * detach.
     */
    private WeakReference<AnchorDetailContract.View2> view;
    /**
     * Index of the last album page requested, sent as the offset argument of the album URL.
     */
    private int page = 0;

    private static final int PAGE_SIZE = 10;

    /**
     * Returns null when no view is attached or the weakly held one has been collected, so every
     * caller checks before use.
     */
    @Nullable
    private AnchorDetailContract.View2 getView() {
        if (view != null)
            return view.get();

        return null;
    }

    /**
     * Loads the first album page of a screen fill. On success it hides the loading view and shows
     * albums only when the page is non-empty; a null or empty page leaves the list untouched.
     */
    private void loadAlbums(final long artistId, final int offset) {
        DataLoader<List<AlbumInfo>> loader = new DataLoader<>();
        loader.load(UrlManager.getArtistAlbumsUrl(artistId, offset, PAGE_SIZE), new ResponseCallbacks.ResponseCallback<List<AlbumInfo>>() {
            @Override
            public List<AlbumInfo> onParse(String json) throws Exception {
                return AnchorDetailParser.parseAlbums(json);
            }

            @Override
            public void onSuccess(List<AlbumInfo> data) {
                if (getView() != null) {
                    getView().hideLoadingView();
                    if (data != null && !data.isEmpty()) {
                        getView().showAlbums(data);
                    }
                }
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    private void loadArtist(final long artistId) {
        DataLoader<ArtistInfo> loader = new DataLoader<>();
        loader.load(UrlManager.getTsArtistInfoUrl(artistId), new ResponseCallbacks.ResponseCallback<ArtistInfo>() {
            @Override
            public ArtistInfo onParse(String json) throws Exception {
                return AnchorDetailParser.parseArtist(json);
            }

            @Override
            public void onSuccess(ArtistInfo data) {
                if (getView() != null) {
                    getView().showArtistDetail(data);
                }
            }

            @Override
            public void onFailed(int code) {
                if (getView() != null) {
                    // Code 1 is reported as a network error; any other code is reported as a
                    // general failure.
                    if (code == 1) {
                        getView().showNetworkError();
                    } else {
                        getView().showFailure();
                    }
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    private void loadAnchor(final long dataId) {
        DataLoader<Album> loader = new DataLoader<>();
        loader.load(UrlManager.getTsAlbumInfoUrl(dataId), new ResponseCallbacks.ResponseCallback<Album>() {
            @Override
            public Album onParse(String json) throws Exception {
                return AnchorDetailParser.parseAnchorInfo(json);
            }

            @Override
            public void onSuccess(Album data) {
                // A null record is treated as a failure and stops the chain.
                if (data == null) {
                    if (getView() != null) {
                        getView().showFailure();
                    }
                    return;
                }

                List<ArtistInfo> artists = data.getArtists();

                // Only the first artist is used. A missing list, an empty list, a null first entry
                // or an id of 0 or below each end in showFailure, and no artist or album request
                // is made.
                if (artists != null && !artists.isEmpty()) {
                    ArtistInfo artistInfo = artists.get(0);
                    if (artistInfo == null || artistInfo.getId() <= 0) {
                        if (getView() != null) {
                            getView().showFailure();
                        }
                        return;
                    }
                    if (getView() != null) {
                        getView().showArtistHeader(artistInfo);
                    }

                    // Going through loadData resets paging to 0 and shows the loading view again
                    // before the artist and album requests go out.
                    loadData(artistInfo.getId());
                } else {
                    if (getView() != null) {
                        getView().showFailure();
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                if (getView() != null) {
                    // Same code mapping as for the artist request.
                    if (code == 1) {
                        getView().showNetworkError();
                    } else {
                        getView().showFailure();
                    }
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void attachView(AnchorDetailContract.View2 view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void loadMore(final long artistId) {
        DataLoader<List<AlbumInfo>> loader = new DataLoader<>();
        // ++page advances the counter before the request, so after loadData sets it to 0 the first
        // loadMore asks for page 1 and the next for page 2.
        loader.load(UrlManager.getArtistAlbumsUrl(artistId, ++page, PAGE_SIZE), new ResponseCallbacks.ResponseCallback<List<AlbumInfo>>() {
            @Override
            public List<AlbumInfo> onParse(String json) throws Exception {
                return AnchorDetailParser.parseAlbums(json);
            }

            @Override
            public void onSuccess(List<AlbumInfo> data) {
                if (getView() != null) {
                    // A null or empty page marks the end of the list.
                    if (data == null || data.isEmpty()) {
                        getView().showNoMore();
                    } else {
                        getView().appendAlbums(data);
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                // 上拉加载更多，失败不需要显示页面失败
                if (getView() != null) {
                    // Only the footer reports the error, so albums already shown stay on screen.
                    getView().showLoadMoreError();
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void refresh(final long dataId) {
        if (getView() != null) {
            getView().showLoadingView();
        }
        loadAnchor(dataId);
    }

    @Override
    public void loadData(final long artistId) {
        if (getView() != null) {
            getView().showLoadingView();
        }
        loadArtist(artistId);

        // Reset before loadAlbums so a reload starts again from the first page and later loadMore
        // calls continue from it.
        page = 0;

        loadAlbums(artistId, page);
    }

    @Override
    public void detach() {
        view = null;
        page = 0;
    }
}
