package cn.zenrevik.tingshuweb.mvp.presenter;

/**
 * Makes the presenter of the "mine" page.
 */
public final class MinePresenterFactory {

    private MinePresenterFactory() {
    }

    public static MinePresenter create() {
        return MinePresenter.newInstance();
    }
}
