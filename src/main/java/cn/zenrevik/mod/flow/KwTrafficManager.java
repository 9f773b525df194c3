package cn.zenrevik.mod.flow;

/**
 * Counts the data that went through the carrier's free-data proxy (saved traffic).
 */
public class KwTrafficManager {
    private static final KwTrafficManager INSTANCE = new KwTrafficManager("flow_traffic");
    private final TrafficCounter counter;

    /** key: where the counts are kept. */
    KwTrafficManager(String key) {
        counter = new TrafficCounter(key);
    }

    public static KwTrafficManager getInstance() {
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
