/*
 * Callbacks of a similar-song search: one carries the result root, and the two without parameters
 * report failures with no data.
 */
package core.message.observer.interfaces;

import cn.zenrevik.base.bean.online.OnlineRootInfo;

/**
 * Result of the similar-song search (ObserverType.OBSERVER_SIMILARSONG).
 */
public interface SimilarSongObserver {

    void ISimilarSongObserver_searchSuccess(OnlineRootInfo result);

    void ISimilarSongObserver_searchFailedNetError();

    void IsimilarSongObserver_searchFailedNoNet();
}
