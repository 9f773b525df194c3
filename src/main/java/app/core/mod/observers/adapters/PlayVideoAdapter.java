package app.core.mod.observers.adapters;

import core.app.mod.observer.TmeVideoPlayObserver;

/**
 * TME video play observer with every callback empty; subclasses override what they need.
 */
public class PlayVideoAdapter implements TmeVideoPlayObserver {

    @Override
    public void IPlayVideo_Start() {
    }

    @Override
    public void IPlayVideo_End() {
    }

    @Override
    public void IPlayPause() {
    }

    @Override
    public void IPlayContinue() {
    }

    @Override
    public void IPlayFailed() {
    }

    @Override
    public void IPlayProgress(int total, int play, int buffer) {
    }
}
