package cn.zenrevik.tingshuweb.mvp.presenter;

/**
 * Makes the presenter of the downloaded books pages.
 */
public final class DownloadedPresenterFactory {

    private DownloadedPresenterFactory() {
    }

    public static DownloadedPresenter create() {
        return DownloadedPresenter.newInstance();
    }
}
