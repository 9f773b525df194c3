package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.KSingObserver;

/**
 * Observer of the K-sing user profile (ObserverType.OBSERVER_KSINGUSERINFO), as the user pages
 * and the side menu attach it. It is one of the channel's event interfaces, so a notification
 * sent through any of them reaches it.
 */
public interface KSingUserInfoObserver extends KSingObserver {

    @Override
    void onKSingUserInfoChanged(String key);
}
