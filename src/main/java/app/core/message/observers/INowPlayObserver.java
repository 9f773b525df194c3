package app.core.message.observers;

import cn.zenrevik.core.messages.ObserverBase;

import java.util.ArrayList;

/**
 * Events of the now-playing page, sent on ObserverType.OBSERVER_NOWPLAY. The callbacks have empty
 * defaults, so an observer overrides only what it needs.
 */
public interface INowPlayObserver extends ObserverBase {

    /** The lyrics page switched between normal and full screen; state is the new state. */
    default void INowPlayObserver_isFullScreenLyric(int state) {
    }

    /** Ads for the lyrics search came back. */
    default void INowPlayObserver_RequestAndGetAdInfo(ArrayList<?> adInfos) {
    }
}
