package cn.zenrevik.tingshuweb.mvp.presenter;

/**
 * Presenter of a list page (downloads, subscriptions): holds the page and the model like any
 * {@link BasePresenter}.
 *
 * @param <V> the page
 * @param <M> the model
 */
public class FragmentPresenter<V, M> extends BasePresenter<V, M> {
}
