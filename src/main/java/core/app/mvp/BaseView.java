package core.app.mvp;

/**
 * A view of an MVP pair that is handed its presenter. Views name the hand-over setPresenter or,
 * when they hold a second presenter beside their main one, setSonPresenter; implement the one
 * used.
 *
 * @param <T> the presenter type
 */
public interface BaseView<T> {

    default void setPresenter(T presenter) {
    }

    default void setSonPresenter(T presenter) {
        setPresenter(presenter);
    }
}
