package cn.zenrevik.core.observers.ext;

import app.core.mod.observer.VipMgrObserver;

/**
 * VIP state observer with empty callbacks.
 */
public class SimpleVipMgrObserver extends VipMgrObserver {
}
