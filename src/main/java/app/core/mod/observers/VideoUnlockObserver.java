package app.core.mod.observers;

import core.base.framework.observers.ITMEVideoUnlockObserver;

/**
 * A chapter was unlocked by watching a video (ObserverType.OBSERVER_TME_VIDEO_UNLOCK_SUCCESS); the
 * event is {@link ITMEVideoUnlockObserver#onVideoUnlockSuccess(long)}, so the unlock notices reach
 * it.
 */
public interface VideoUnlockObserver extends ITMEVideoUnlockObserver {
}
