package cn.zenrevik.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The order of the cards on the user page changed; empty callback.
 */
public class UserCardsOrderObserver implements ObserverBase {

    /**
     * @param order the new order, card keys joined by commas
     */
    public void OnUserCardsOrderChanged(String order) {
    }
}
