package core.app.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The child-mode avatar was uploaded (ObserverType.OBSERVER_CHILD_HEADER).
 */
public interface IChildPicMgrObserver extends ObserverBase {

    void IChildPicMgrObserver_Completed(boolean success, String url);
}
