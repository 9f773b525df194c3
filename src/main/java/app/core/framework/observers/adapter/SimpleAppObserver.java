package app.core.framework.observers.adapter;

import cn.zenrevik.core.observers.ext.AppObserver;

/**
 * App-wide events with empty callbacks.
 */
public class SimpleAppObserver extends AppObserver {
}
