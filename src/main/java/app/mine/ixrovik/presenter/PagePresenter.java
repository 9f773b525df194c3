package app.mine.ixrovik.presenter;

import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;

/**
 * Presenter of a whole page (profile editing, the playing page): a {@link BasePresenter} told
 * when its page is shown, hidden or gone and when the login changes.
 *
 * @param <V> the page
 * @param <M> the model
 */
public abstract class PagePresenter<V, M> extends BasePresenter<V, M> {

    public void onPageShown() {
    }

    public void onPageHidden() {
    }

    public void onPageDestroyed() {
    }

    public void onLoginChanged() {
    }
}
