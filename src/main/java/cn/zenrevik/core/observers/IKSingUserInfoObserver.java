package cn.zenrevik.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A field of the user's profile changed (ObserverType.OBSERVER_KSINGUSERINFO); key names it.
 */
public interface IKSingUserInfoObserver extends ObserverBase {

    void onKSingUserInfoChanged(String key);
}
