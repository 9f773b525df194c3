package app.core.mod.observer;

/**
 * Settings events, sent on ObserverType.OBSERVER_CONF. Every callback is empty by default.
 */
public interface ConfigMgrObserver extends MainPageObserver {

    /** The setting key of section changed. */
    default void IConfigMgrObserver_ItemChanged(String section, String key) {
    }

    /** The server configuration update finished. */
    default void IConfigMgrObserver_UpdateFinish(boolean success) {
    }

    default void IConfigMgrObserver_VipUpdateFinish(boolean success, String tag, boolean fromCache) {
    }

    default void IConfigMgrObserver_OtherUpdateFinish(boolean success, String tag, boolean fromCache) {
    }
}
