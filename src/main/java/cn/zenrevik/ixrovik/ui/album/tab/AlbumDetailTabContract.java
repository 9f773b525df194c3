package cn.zenrevik.ixrovik.ui.album.tab;

/**
 * Contract of the album detail page.
 */
public interface AlbumDetailTabContract {

    interface DetailPresenter extends DetailContract.DetailPresenter {
        boolean isViewAttached();
    }
}
