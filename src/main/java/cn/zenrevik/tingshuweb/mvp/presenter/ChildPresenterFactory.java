package cn.zenrevik.tingshuweb.mvp.presenter;

/**
 * Makes the presenter of a downloaded audiobooks page (older layout).
 */
public final class ChildPresenterFactory {

    private ChildPresenterFactory() {
    }

    public static DownloadedPresenter create() {
        return DownloadedPresenter.newInstance();
    }
}
