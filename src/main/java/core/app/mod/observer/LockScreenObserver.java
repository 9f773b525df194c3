package core.app.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The lock screen was shown or closed (ObserverType.OBSERVER_LOCKSCREEN); empty callbacks.
 */
public class LockScreenObserver implements ObserverBase {

    public void onLockScreenCreate() {
    }

    public void onLockScreenDestroy() {
    }
}
