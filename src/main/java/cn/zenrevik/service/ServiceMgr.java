package cn.zenrevik.service;

import cn.zenrevik.service.connection.RemoteConnection;

/**
 * The app's link to the player and download service: it connects the service and hands out the
 * play and download proxies that talk to it.
 */
public final class ServiceMgr {

    private static PlayProxy playProxy;
    private static DownloadProxy downloadProxy;

    private ServiceMgr() {
    }

    public static synchronized PlayProxy getPlayProxy() {
        if (playProxy == null) {
            playProxy = new PlayProxy();
        }
        return playProxy;
    }

    public static synchronized DownloadProxy getDownloadProxy() {
        if (downloadProxy == null) {
            downloadProxy = new DownloadProxy();
        }
        return downloadProxy;
    }

    public static boolean isConnected() {
        return RemoteConnection.getInstance().isConnected();
    }

    /** Connects the service; the listener, when given, hears whether it worked. */
    public static void connect(RemoteConnection.OnConnectListener listener) {
        RemoteConnection.getInstance().connect(listener);
    }

    public static void disconnect() {
        RemoteConnection.getInstance().disconnect();
    }
}
