package cn.zenrevik.mod.flow;

/**
 * Counts the mobile data the app used without the free-data proxy.
 */
public final class KwMobileTrafficManager {
    private static final KwMobileTrafficManager INSTANCE = new KwMobileTrafficManager();
    private final TrafficCounter counter = new TrafficCounter("mobile_traffic");

    private KwMobileTrafficManager() {
    }

    public static KwMobileTrafficManager getInstance() {
        return INSTANCE;
    }

    public void startTraffic(int uid, int simType, String mobile) {
        counter.start(uid, simType, mobile);
    }

    public void stopTraffic(int uid, int simType, String mobile) {
        counter.stop(uid, simType, mobile);
    }

    /** {counting (1) or not (0), today, this month, all time, this session} in bytes. */
    public long[] updateTraffic(int uid, int simType, String mobile) {
        return counter.update(uid, simType, mobile);
    }
}
