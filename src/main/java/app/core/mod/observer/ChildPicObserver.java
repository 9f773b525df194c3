package app.core.mod.observer;

import core.app.mod.observer.IChildPicMgrObserver;

/**
 * The child-mode avatar was uploaded; empty callback.
 */
public class ChildPicObserver implements IChildPicMgrObserver {

    @Override
    public void IChildPicMgrObserver_Completed(boolean success, String url) {
    }
}
