package cn.zenrevik.tingshuweb.log;

import cn.zenrevik.base.log.StatReporter;

/**
 * Logs events the audiobook Weex pages send to the statistics.
 */
public final class TsLogUtil {

    private TsLogUtil() {
    }

    public static void sendLog(String event, String content) {
        StatReporter.report(event, content, null, null, null);
    }
}
