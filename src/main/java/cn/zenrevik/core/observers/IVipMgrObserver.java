package cn.zenrevik.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * VIP state events, sent on ObserverType.OBSERVER_VIP.
 */
public interface IVipMgrObserver extends ObserverBase {

    /** The VIP information of the current user was loaded. */
    void IVipMgrObserver_OnLoaded();

    /** The VIP state (open, expired, upgraded) changed. */
    void IVipMgrObserver_OnStateChanged();

    /**
     * @param leftTime remaining VIP time
     */
    void IVipMgrObserver_update(long leftTime);
}
