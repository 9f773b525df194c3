package cn.zenrevik.show.core.observers.ext;

import cn.zenrevik.show.core.observers.AppListener;

/** An {@link AppListener} whose methods do nothing: override what you need. */
public abstract class AppObserver implements AppListener {

    @Override
    public void onNetworkStateChanged(boolean available, boolean wifi) {
    }

    @Override
    public void onNetworkChanged(boolean available, boolean wifi) {
    }

    @Override
    public void onStatusChanged(boolean newStatus, boolean oldStatus) {
    }
}
