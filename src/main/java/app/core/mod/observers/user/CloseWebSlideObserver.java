package app.core.mod.observers.user;

import app.core.mod.listener.adapter.SlideExitObserver;

/**
 * Asks the web page on top to close; empty callback.
 */
public class CloseWebSlideObserver extends SlideExitObserver {
}
