package cn.zenrevik.tingshuweb.mvp.presenter;

/**
 * Makes the presenter of the download queue page.
 */
public final class DownloadingPresenterFactory {

    private DownloadingPresenterFactory() {
    }

    public static DownloadingPresenter create() {
        return DownloadingPresenter.getInstance();
    }
}
