package core.app.mod.observer;

import cn.zenrevik.core.observers.IUserPicMgrObserver;

/**
 * The user's avatar changed (ObserverType.OBSERVER_USERPIC).
 */
public interface IPicObserver extends IUserPicMgrObserver {
}
