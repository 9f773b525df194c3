package cn.zenrevik.core.observers;

import app.ixrovik.charge.JsBridge;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * A purchase of audiobook chapters ended (ObserverType.OBSERVER_PAY_FINISHED): the charge request
 * it was for and the result the pay page gave.
 */
public interface PayObserver extends ObserverBase {

    void onPayFinished(JsBridge bridge, String result);
}
