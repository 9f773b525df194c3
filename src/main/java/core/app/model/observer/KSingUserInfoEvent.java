package core.app.model.observer;

import cn.zenrevik.core.observers.IKSingUserInfoObserver;

/**
 * A field of the K-sing user profile changed (ObserverType.OBSERVER_KSINGUSERINFO); the key names
 * the field, e.g. "ksing_gender" or "ksing_photo".
 */
public interface KSingUserInfoEvent extends IKSingUserInfoObserver {

    @Override
    void onKSingUserInfoChanged(String key);
}
