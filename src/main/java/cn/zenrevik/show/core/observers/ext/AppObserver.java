package cn.zenrevik.show.core.observers.ext;

import cn.zenrevik.show.a.d.AppEventListener;

/** An app listener whose methods do nothing: override what you need. */
public abstract class AppObserver implements AppEventListener {

    /** The network changed; by default also told as onNetworkChanged. */
    @Override
    public void onNetworkStateChanged(boolean available, boolean wifi) {
        onNetworkChanged(available, wifi);
    }

    @Override
    public void onNetworkChanged(boolean available, boolean wifi) {
    }

    @Override
    public void onStatusChanged(boolean newStatus, boolean oldStatus) {
    }

    @Override
    public void onForeground() {
    }
}
