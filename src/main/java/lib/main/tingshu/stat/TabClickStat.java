package lib.main.tingshu.stat;

import android.text.TextUtils;

import app.log.BehaviorLogger;

/**
 * Records taps on the tabs of the main tab bar.
 */
public final class TabClickStat {
    private static final String PSRC_MAIN_TAB = "主页->底部tab";

    private TabClickStat() {
    }

    /**
     * @param psrc  where the tap happened; empty for the main tab bar
     * @param tabId the tapped tab's id (1001 recommend, 1002 history, 1003 VIP, 1004 mine)
     */
    public static void send(String psrc, long tabId) {
        String source = TextUtils.isEmpty(psrc) ? PSRC_MAIN_TAB : psrc;
        BehaviorLogger.logBehavior("CLICK", BehaviorLogger.ACTION_CODE_1, source + "->" + tabId, tabId,
                String.valueOf(tabId), "");
    }
}
