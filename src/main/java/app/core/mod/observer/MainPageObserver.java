package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Common type of the observers that the main screens attach; marks an observer only.
 */
public interface MainPageObserver extends ObserverBase {
}
