package cn.zenrevik.show.base.utils;

/** The network state as the live pages ask it; the app's {@link cn.zenrevik.base.utils.NetworkStateUtil} answers. */
public final class NetworkStateUtil {

    private NetworkStateUtil() {
    }

    public static boolean isAvailable() {
        return cn.zenrevik.base.utils.NetworkStateUtil.isAvailable();
    }

    public static boolean isWifi() {
        return cn.zenrevik.base.utils.NetworkStateUtil.isWifi();
    }

    public static boolean isMobileConnected() {
        return cn.zenrevik.base.utils.NetworkStateUtil.isMobileConnected();
    }

    /** A live video may play: the network is up. */
    public static boolean canPlayVideo() {
        return isAvailable();
    }
}
