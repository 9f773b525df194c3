package cn.zenrevik.show.core.observers;

/** Hears app state on {@code ObserverType.OBSERVER_APP}: network and login status changes. */
public interface AppListener {

    void onNetworkStateChanged(boolean available, boolean wifi);

    void onNetworkChanged(boolean available, boolean wifi);

    /** A status of the app changed from oldStatus to newStatus. */
    void onStatusChanged(boolean newStatus, boolean oldStatus);

    /** The app came back to the foreground. */
    void onForeground();
}
