package cn.zenrevik.tingshuweb.mvp.contract;

import java.util.List;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.tingshuweb.bean.FavEntity;

/**
 * The subscribed books page, loaded page by page.
 */
public interface FavoriteContract {

    void setFavorites(List<FavEntity> favs);

    void appendFavorites(List<FavEntity> favs);

    void addFavorite(FavEntity entity);

    /** Number of subscriptions on the server. */
    void setTotalCount(int total);

    /** The subscriptions shown, or null. */
    List<FavEntity> getFavorites();

    void removeFavorite(int pos);

    /** Data of the subscriptions page. */
    interface Model {
    }

    /** The subscriptions page of the older layout. */
    interface View {

        void setItems(List<BookBean> list);

        /** The books shown, or null. */
        List<BookBean> getItems();
    }

    /** Drives the subscriptions page of the older layout. */
    interface Presenter {

        void loadData();

        /** Opens the book at position. */
        void onItemClick(int position, BookBean item, android.view.View... views);

        /** Unsubscribes the book at position. */
        void deleteItem(int position, BookBean item);
    }
}
