package cn.zenrevik.core.observers;

import app.core.mod.observer.VipMgrObserver;

/**
 * VIP state observer with empty callbacks.
 */
public class VipObserver extends VipMgrObserver {
}
