package cn.zenrevik.core.observers.impl;

import app.core.mod.observer.VipMgrObserver;

/**
 * VIP state observer with empty callbacks.
 */
public class VipLoadedObserver extends VipMgrObserver {
}
