package lib.app.mod.observers;

import app.ixrovik.charge.JsBridge;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * An audiobook purchase finished (ObserverType.OBSERVER_PAY_FINISHED).
 */
public interface IPayObserver extends ObserverBase {

    /**
     * @param jsBridge  the bridge of the page that paid, may be null
     * @param payedType the product bought ("song", "vip", ...)
     */
    void onPayFinished(JsBridge jsBridge, String payedType);
}
