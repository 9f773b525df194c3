package app.core.mod.observer.adapter;

import app.core.mod.observer.ConfigMgrObserver;

/**
 * A settings observer with every callback empty (ConfigMgrObserver's defaults); subclasses
 * override what they need.
 */
public class ConfigMgrObserverAdapter implements ConfigMgrObserver {
}
