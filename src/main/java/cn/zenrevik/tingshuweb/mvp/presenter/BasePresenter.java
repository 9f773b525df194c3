package cn.zenrevik.tingshuweb.mvp.presenter;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * Base of the listening-app presenters. A page attaches itself (attachView); the presenter makes
 * its model once (createModel), attaches its observers in onCreate and releases them in
 * onDestroy.
 *
 * @param <V> the page
 * @param <M> the model
 */
public class BasePresenter<V, M> {

    /**
     * Page refreshes some presenters ask of the page they drive; a page implements those it
     * shows.
     */
    public interface PageView {

        /** Redraws the page's data. */
        default void refreshData() {
        }

        /** Redraws one part of the page (position, state). */
        default void updateState(int position, int state) {
        }

        default void setTsVip(boolean isVip) {
        }

        default void setTsVipLevel(int level) {
        }

        default void setBoughtAlbum(String album) {
        }
    }

    /** The attached page when it is a {@link PageView}, else null. */
    protected PageView view;
    /** The model, made by createModel. */
    protected M model;
    private V page;

    /** Binds the page and makes the model if there is none yet. */
    public void attachView(V page) {
        this.page = page;
        this.view = page instanceof PageView ? (PageView) page : null;
        getModel();
    }

    public void detachView() {
        page = null;
        view = null;
    }

    /** The attached page, or null. */
    protected V getView() {
        return page;
    }

    public boolean isViewAttached() {
        return page != null;
    }

    /** The model, made on first use. */
    public M getModel() {
        if (model == null) {
            model = createModel();
        }
        return model;
    }

    /** Makes the model; null for none. */
    public M createModel() {
        return null;
    }

    /** The page is created: attaches the observers. */
    public void onCreate() {
        initObservers();
    }

    /** The page is destroyed: releases the observers and the page. */
    public void onDestroy() {
        unregisterObservers();
        detachView();
    }

    /** Attaches the presenter's observers; by default through registerObservers. */
    public void initObservers() {
        registerObservers();
    }

    /** Attaches the presenter's observers. */
    public void registerObservers() {
    }

    /** Releases the observers attached in initObservers. */
    public void unregisterObservers() {
    }

    /** Loads the page's data. */
    public void loadData() {
    }

    /** Fetches the user's song lists again. */
    public void fetchSongLists() {
    }

    /** The user's song lists as last fetched. */
    public List<SongListInfo> getSongListInfos() {
        return new ArrayList<>();
    }

    /** The search text of the page changed. */
    public void onQueryChanged(String query) {
    }
}
