package cn.zenrevik.ui.web;

/**
 * A web page that shows a loading state while its script works.
 */
public interface ShowLoadObserver {

    void showLoad();

    void cancelLoad();
}
