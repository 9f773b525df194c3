package app.core.mod.observer;

import cn.zenrevik.core.observers.IVipMgrObserver;

/**
 * IVipMgrObserver with empty callbacks; subclasses override what they need.
 */
public class VipMgrObserver implements IVipMgrObserver {

    @Override
    public void IVipMgrObserver_OnLoaded() {
    }

    @Override
    public void IVipMgrObserver_OnStateChanged() {
    }

    @Override
    public void IVipMgrObserver_update(long leftTime) {
    }
}
