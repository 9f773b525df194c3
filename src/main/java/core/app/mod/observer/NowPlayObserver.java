package core.app.mod.observer;

import app.core.message.observers.INowPlayObserver;

/**
 * Now-playing page observer with empty callbacks.
 */
public class NowPlayObserver implements INowPlayObserver {
}
