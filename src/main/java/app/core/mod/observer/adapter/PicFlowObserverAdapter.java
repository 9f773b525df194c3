package app.core.mod.observer.adapter;

import cn.zenrevik.core.observers.adapters.PicFlowObserver;

/**
 * Picture-flow events with empty callbacks.
 */
public class PicFlowObserverAdapter extends PicFlowObserver {
}
