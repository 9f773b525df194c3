package cn.zenrevik.core.observers.base;

import cn.zenrevik.core.observers.adapters.PicFlowObserver;

/**
 * Picture-flow events with empty callbacks.
 */
public class PicFlowObserverBase extends PicFlowObserver {
}
