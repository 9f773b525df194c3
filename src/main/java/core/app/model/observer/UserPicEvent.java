package core.app.model.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The user's head picture changed (ObserverType.OBSERVER_USERPIC).
 */
public interface UserPicEvent extends ObserverBase {

    void IUserPicMgrObserver_Changed(String url);
}
