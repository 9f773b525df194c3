package cn.zenrevik.tingshuweb.mvp.presenter;

/**
 * Makes the presenter of a downloaded audiobooks page (older layout).
 */
public final class DownloadPresenterFactory {

    private DownloadPresenterFactory() {
    }

    public static DownloadedPresenter create() {
        return DownloadedPresenter.newInstance();
    }
}
