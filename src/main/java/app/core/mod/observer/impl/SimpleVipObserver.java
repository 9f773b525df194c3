package app.core.mod.observer.impl;

import app.core.mod.observer.VipMgrObserver;

/**
 * VIP state observer with empty callbacks.
 */
public class SimpleVipObserver extends VipMgrObserver {
}
