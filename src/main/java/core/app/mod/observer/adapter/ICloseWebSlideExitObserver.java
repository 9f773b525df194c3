package core.app.mod.observer.adapter;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Asks the web page on top to close (ObserverType.OBSERVER_CLOSE_WEB_SLIDE_EXIT).
 */
public interface ICloseWebSlideExitObserver extends ObserverBase {

    void closeSlideExit(boolean animate);
}
