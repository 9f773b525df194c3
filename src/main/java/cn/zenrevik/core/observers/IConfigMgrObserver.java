package cn.zenrevik.core.observers;

import app.core.mod.observer.ConfigMgrObserver;

/**
 * Settings events (ObserverType.OBSERVER_CONF).
 */
public interface IConfigMgrObserver extends ConfigMgrObserver {
}
