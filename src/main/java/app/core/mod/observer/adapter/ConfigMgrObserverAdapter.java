package app.core.mod.observer.adapter;

import app.core.mod.observer.ConfigMgrObserver;

/**
 * A settings observer with every callback empty; subclasses override what they need.
 */
public class ConfigMgrObserverAdapter implements ConfigMgrObserver {

    @Override
    public void IConfigMgrObserver_ItemChanged(String section, String key) {
    }

    @Override
    public void IConfigMgrObserver_UpdateFinish(boolean success) {
    }

    @Override
    public void IConfigMgrObserver_VipUpdateFinish(boolean success, String tag, boolean fromCache) {
    }

    @Override
    public void IConfigMgrObserver_OtherUpdateFinish(boolean success, String tag, boolean fromCache) {
    }
}
