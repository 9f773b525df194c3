package core.app.mvp;

/**
 * A view of an MVP pair: it is handed its presenter.
 *
 * @param <P> the presenter type
 */
public interface BaseView2<P> {

    void setPresenter(P presenter);
}
