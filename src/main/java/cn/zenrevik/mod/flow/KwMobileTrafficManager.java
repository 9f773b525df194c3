package cn.zenrevik.mod.flow;

/**
 * Counts the mobile data the app used without the free-data proxy.
 */
public final class KwMobileTrafficManager extends KwTrafficManager {
    private static final KwMobileTrafficManager INSTANCE = new KwMobileTrafficManager();

    private KwMobileTrafficManager() {
        super("mobile_traffic");
    }

    public static KwMobileTrafficManager getInstance() {
        return INSTANCE;
    }
}
