package core.app.mod.observers.adapter;

import core.app.mod.observer.LyricObserver;

/**
 * Lyrics observer with empty callbacks.
 */
public class LyricObserverAdapter implements LyricObserver {
}
