package cn.zenrevik.ixrovik.util;

/**
 * Records what was done with an advert (1 shown, 2 clicked, 3 closed).
 */
public final class AdStatistics {

    private AdStatistics() {
    }

    public static void report(int action, String adId, String content, String extra) {
        StatsUtil.eventDetail("AdAction", action + "|" + nullToEmpty(adId) + "|" + nullToEmpty(content) + "|" + nullToEmpty(extra));
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
