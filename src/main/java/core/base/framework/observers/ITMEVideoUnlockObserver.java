package core.base.framework.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A chapter was unlocked by watching a reward video
 * (ObserverType.OBSERVER_TME_VIDEO_UNLOCK_SUCCESS).
 */
public interface ITMEVideoUnlockObserver extends ObserverBase {

    /** id is the unlocked chapter's id. */
    void onVideoUnlockSuccess(long id);
}
