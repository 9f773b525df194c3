package framework.app.mvp;

/**
 * The base of the page presenters: the view starts its presenter when it is ready and stops it
 * when it goes away.
 */
public interface SonglistPresenter {
    void start();

    void stop();
}
