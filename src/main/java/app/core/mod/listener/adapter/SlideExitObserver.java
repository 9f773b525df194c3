package app.core.mod.listener.adapter;

import core.app.mod.observer.adapter.ICloseWebSlideExitObserver;

/**
 * Asks the web page on top to close; empty callback.
 */
public class SlideExitObserver implements ICloseWebSlideExitObserver {

    @Override
    public void closeSlideExit(boolean animate) {
    }
}
