/*
 * Keeps one shared presenter for the subscriptions pages, which copies the device's favorite list
 * into its own list and pushes it to whichever page type is attached. A FavoriteContract.View page
 * gets the whole list at once; a FavoriteContract page gets the total and the first page of rows,
 * then further pages through loadMore. Subscription events heard after registerObservers rebuild
 * the list, so registerObservers and unregisterObservers pair with the page's lifetime. Taps and
 * deletes arrive as BookBean or FavEntity and share one open path and one unsubscribe path.
 */
package cn.zenrevik.tingshuweb.mvp.presenter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.data.FavoriteManager;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.mod.subscribe.SubscribeObserver;
import cn.zenrevik.tingshuweb.bean.FavEntity;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.mvp.contract.FavoriteContract;
import cn.zenrevik.tingshuweb.ui.fragment.BaseRecycleFragment;

/**
 * The subscribed audiobooks, in both layouts of the subscriptions page: the books kept on this
 * device, refreshed from the server; a tap opens the book, delete unsubscribes it.
 */
public class FavoritePresenter extends FragmentPresenter<Object, Object> implements FavoriteContract.Presenter {

    /** Rows a page of the subscriptions list. */
    public static final int PAGE_SIZE = 30;

    /**
     * The only instance, created lazily in getInstance; every page built by the factory shares it
     * and its favorites list.
     */
    private static FavoritePresenter instance;

    /**
     * A copy of the device's favorites, rebuilt by each loadData; loadMore pages through it by
     * offset.
     */
    private final List<FavEntity> favorites = new ArrayList<>();

    /**
     * Both a finished server query and a subscribe or unsubscribe re-read the device list and
     * redraw the page.
     */
    private final SubscribeObserver subscribeObserver = new SubscribeObserver() {
        @Override
        public void onLoadSuccess(int total) {
            loadData();
        }

        @Override
        public void onSubscribeSuccess(int behavior, long... bookId) {
            loadData();
        }
    };

    public static synchronized FavoritePresenter getInstance() {
        if (instance == null) {
            instance = new FavoritePresenter();
        }
        return instance;
    }

    @Override
    public void registerObservers() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_SUBSCRIBE, subscribeObserver);
    }

    @Override
    public void unregisterObservers() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_SUBSCRIBE, subscribeObserver);
    }

    /**
     * A null list from the manager leaves favorites empty instead of failing.
     */
    private void readFavorites() {
        favorites.clear();
        List<FavEntity> list = FavoriteManager.getInstance().getFavList();
        if (list != null) {
            favorites.addAll(list);
        }
    }

    /** Shows the subscriptions kept on this device. */
    @Override
    public void loadData() {
        readFavorites();
        Object page = getView();
        if (page instanceof FavoriteContract.View) {
            ((FavoriteContract.View) page).setItems(new ArrayList<BookBean>(favorites));
        }
        // With 45 favorites this sends a total of 45 and rows 0 to 29; with 10 it sends all 10,
        // because Math.min keeps subList inside the list.
        if (page instanceof FavoriteContract) {
            FavoriteContract fav = (FavoriteContract) page;
            fav.setTotalCount(favorites.size());
            fav.setFavorites(new ArrayList<>(favorites.subList(0, Math.min(PAGE_SIZE, favorites.size()))));
        }
        if (page instanceof BaseRecycleFragment) {
            if (favorites.isEmpty()) {
                ((BaseRecycleFragment) page).showEmptyView();
            } else {
                ((BaseRecycleFragment) page).showContentView();
            }
        }
    }

    /** Shows the subscriptions kept on this device and asks the server for the current ones. */
    public void loadFavorites() {
        loadData();
        SubscribeManager.getInstance().querySubscribeList();
    }

    /** Appends the page of subscriptions after the offset rows already shown. */
    public void loadMore(int offset) {
        Object page = getView();
        // With 45 favorites, loadMore(30) appends rows 30 to 44 and loadMore(45) does nothing; a
        // page that is not a FavoriteContract never pages.
        if (!(page instanceof FavoriteContract) || offset >= favorites.size()) {
            return;
        }
        int end = Math.min(offset + PAGE_SIZE, favorites.size());
        ((FavoriteContract) page).appendFavorites(new ArrayList<>(favorites.subList(offset, end)));
    }

    private void open(BookBean book) {
        if (book == null) {
            return;
        }
        Album album = new Album();
        // A nonzero bookId wins over id: bookId 0 with id 123 opens album 123.
        album.setId(book.bookId != 0 ? book.bookId : book.id);
        album.setName(book.name);
        LoginHelper.openAlbumDetail(album, 0, null);
    }

    private void unsubscribe(int position, BookBean book) {
        if (book == null) {
            return;
        }
        long id = book.bookId != 0 ? book.bookId : book.id;
        // The server cancel and the local removal both happen before the page changes, so a reload
        // afterwards no longer lists the book.
        SubscribeManager.getInstance().cancelSubscribe(id);
        FavoriteManager.getInstance().removeBook(id);
        Object page = getView();
        // A FavoriteContract page drops just the row at position; other layouts re-read the whole
        // list.
        if (page instanceof FavoriteContract) {
            ((FavoriteContract) page).removeFavorite(position);
        } else {
            loadData();
        }
    }

    @Override
    public void onItemClick(int position, BookBean item, View... views) {
        open(item);
    }

    @Override
    public void deleteItem(int position, BookBean item) {
        unsubscribe(position, item);
    }

    /**
     * Overloads for pages that report FavEntity rows; they take the same open and unsubscribe
     * paths as the BookBean callbacks.
     */
    public void onItemClick(int position, FavEntity item) {
        open(item);
    }

    public void onItemDelete(int position, FavEntity item) {
        unsubscribe(position, item);
    }

}
