package cn.zenrevik.tingshuweb.mvp.contract.favorite;

/**
 * Data of the subscriptions page.
 */
public interface FavoriteView {
}
