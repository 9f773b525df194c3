package cn.zenrevik.ixrovik.data;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.tingshuweb.bean.FavEntity;

/**
 * Read access to the favourite audiobooks for background work (update notices).
 */
public final class FavoriteStore {

    private static final FavoriteStore INSTANCE = new FavoriteStore();

    private FavoriteStore() {
    }

    public static FavoriteStore getInstance() {
        return INSTANCE;
    }

    /** The favourites in their stored order; empty when none or the store fails. */
    public List<FavEntity> getFavorites() {
        List<FavEntity> list = FavoriteManager.getInstance().getFavList();
        return list != null ? list : new ArrayList<FavEntity>();
    }
}
