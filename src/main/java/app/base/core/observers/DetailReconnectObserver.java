package app.base.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The network came back while a detail page was open (ObserverType.OBSERVER_DETAILPAGE_RECONNECTION); empty callback.
 */
public class DetailReconnectObserver implements ObserverBase {

    public void onReconnect() {
    }
}
