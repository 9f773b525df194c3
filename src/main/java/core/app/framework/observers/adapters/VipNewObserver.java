package core.app.framework.observers.adapters;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Observer of the paid-music module (ObserverType.OBSERVER_VIPNEW), empty callbacks.
 */
public class VipNewObserver implements ObserverBase {

    /**
     * A list's collect state changed after a purchase.
     *
     * @param listName name of the list
     */
    public void onRefreshCollectState(String listName) {
    }
}
