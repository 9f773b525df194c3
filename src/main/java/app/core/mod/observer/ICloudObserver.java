package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Cloud sync of the user's lists (ObserverType.OBSERVER_CLOUD).
 */
public interface ICloudObserver extends ObserverBase {

    void ICloudObserver_start();

    void ICloudObserver_end(boolean success);
}
