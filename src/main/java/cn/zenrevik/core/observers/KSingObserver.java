package cn.zenrevik.core.observers;

import core.app.model.observer.KSingUserInfoEvent;

/**
 * Observer of the K-sing user profile (ObserverType.OBSERVER_KSINGUSERINFO). It is one of the
 * channel's event interfaces, so a notification sent through any of them reaches it.
 */
public interface KSingObserver extends KSingUserInfoEvent {

    @Override
    void onKSingUserInfoChanged(String key);
}
