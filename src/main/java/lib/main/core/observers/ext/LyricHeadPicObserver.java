package lib.main.core.observers.ext;

import core.app.mod.observer.LyricObserver;

/**
 * Lyrics observer for the artist picture only; the other callbacks stay empty.
 */
public class LyricHeadPicObserver implements LyricObserver {
}
