package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IConfigMgrObserver;

/**
 * Settings events with empty callbacks.
 */
public class SimpleConfigMgrObserver implements IConfigMgrObserver {
}
