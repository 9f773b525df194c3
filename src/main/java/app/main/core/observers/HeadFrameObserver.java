/*
 * Callbacks an observer gets after an avatar frame is set: success with the user and frame URL, or
 * failure with a message.
 */
package app.main.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Result of setting the avatar frame (ObserverType.OBSERVER_SET_HEADFRAME).
 */
public interface HeadFrameObserver extends ObserverBase {

    void ISetHeadFrameObserver_onSetSuccess(long userId, String frameUrl);

    void ISetHeadFrameObserver_onSetFail(long userId, String frameUrl, String message);
}
