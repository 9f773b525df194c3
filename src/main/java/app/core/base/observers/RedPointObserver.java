package app.core.base.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A red point of the tab bar changed (ObserverType.OBSERVER_RED_POINT); empty callback.
 */
public class RedPointObserver implements ObserverBase {

    public void onRedPointChanged(int type, boolean show) {
    }
}
