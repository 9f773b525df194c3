package app.core.service.observers.adapters;

import cn.zenrevik.core.observers.ext.AppObserver;

/**
 * App-wide events with empty callbacks.
 */
public class AppObserverAdapter extends AppObserver {
}
