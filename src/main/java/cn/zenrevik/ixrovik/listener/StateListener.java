package cn.zenrevik.ixrovik.listener;

import messagemgr.observers.IAppObserver;

/**
 * App-wide state events (network, memory card, exit) as the audiobook main screen hears them on
 * OBSERVER_APP.
 */
public interface StateListener extends IAppObserver {
}
