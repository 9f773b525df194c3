package core.common.tingshu.log;

import cn.zenrevik.base.log.StatReporter;

/**
 * Logs events of the audiobook tools to the statistics.
 */
public final class TsLogger {

    private TsLogger() {
    }

    public static void logEvent(String event, String value) {
        StatReporter.report(event, value, null, null, null);
    }
}
