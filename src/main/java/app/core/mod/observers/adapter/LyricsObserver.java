package app.core.mod.observers.adapter;

import core.app.mod.observer.LyricObserver;

/**
 * Lyrics observer with empty callbacks.
 */
public class LyricsObserver implements LyricObserver {
}
