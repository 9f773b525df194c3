package cn.zenrevik.tingshuweb.mvp.presenter;

/**
 * Makes the presenter of the subscriptions page.
 */
public final class FavoritePresenterFactory {

    private FavoritePresenterFactory() {
    }

    public static FavoritePresenter create() {
        return FavoritePresenter.getInstance();
    }
}
