package app.core.mod.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A chapter was unlocked by watching a video, sent on
 * ObserverType.OBSERVER_TME_VIDEO_UNLOCK_SUCCESS.
 */
public interface VideoUnlockObserver extends ObserverBase {

    /** id is the unlocked chapter's id. */
    void onVideoUnlockSuccess(long id);
}
