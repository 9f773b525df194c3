package cn.zenrevik.mod.flow;

import android.net.TrafficStats;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.DateFormatter;

/**
 * Counts the bytes the app moves while counting is on, per SIM type and phone number, in today's,
 * this month's and all-time totals kept in the settings store. The traffic managers of this
 * package each keep one counter.
 */
class TrafficCounter {
    private final String section;
    private boolean running;
    private long baseline;
    private long session;
    private String runningKey;

    TrafficCounter(String section) {
        this.section = section;
    }

    private static long uidBytes(int uid) {
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        return rx + tx;
    }

    private static String key(int simType, String mobile) {
        return simType + "_" + (mobile == null ? "" : mobile);
    }

    /** Adds what was moved since the last look to the totals of the running key. */
    private void account(int uid) {
        if (!running) {
            return;
        }
        long now = uidBytes(uid);
        long delta = Math.max(0, now - baseline);
        baseline = now;
        if (delta == 0) {
            return;
        }
        session += delta;
        DateFormatter date = new DateFormatter();
        String day = date.format("yyyyMMdd");
        String month = date.format("yyyyMM");
        add(runningKey + "_day_" + day, delta);
        add(runningKey + "_month_" + month, delta);
        add(runningKey + "_total", delta);
    }

    private void add(String key, long delta) {
        ConfigStore.setLong(section, key, ConfigStore.getLong(section, key, 0) + delta, false);
    }

    synchronized void start(int uid, int simType, String mobile) {
        if (running && key(simType, mobile).equals(runningKey)) {
            return;
        }
        account(uid);
        runningKey = key(simType, mobile);
        baseline = uidBytes(uid);
        session = 0;
        running = true;
    }

    synchronized void stop(int uid, int simType, String mobile) {
        account(uid);
        running = false;
    }

    /** {counting (1) or not (0), today, this month, all time, this session} in bytes. */
    synchronized long[] update(int uid, int simType, String mobile) {
        account(uid);
        String k = key(simType, mobile);
        DateFormatter date = new DateFormatter();
        boolean counting = running && k.equals(runningKey);
        return new long[]{
                counting ? 1 : 0,
                ConfigStore.getLong(section, k + "_day_" + date.format("yyyyMMdd"), 0),
                ConfigStore.getLong(section, k + "_month_" + date.format("yyyyMM"), 0),
                ConfigStore.getLong(section, k + "_total", 0),
                counting ? session : 0};
    }
}
