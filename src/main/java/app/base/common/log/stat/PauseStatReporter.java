package app.base.common.log.stat;

import app.database.LogDatabase;

/**
 * Records video pauses ("PAUSE|..." lines in the local log store).
 */
public final class PauseStatReporter {

    private PauseStatReporter() {
    }

    /** What a pause report says about the item and the pause. */
    public interface PauseInfo {
        String getName();

        String getRid();

        String getDuration();

        String getPauseReason();

        String getPauseDuration();

        String getPageSource();

        String getPsrc();
    }

    public static void report(PauseInfo info) {
        if (info == null) {
            return;
        }
        LogDatabase.insert("PAUSE|RID:" + info.getRid() + "|NA:" + info.getName() + "|DUR:" + info.getDuration()
                + "|REASON:" + info.getPauseReason() + "|PDUR:" + info.getPauseDuration()
                + "|PAGE:" + info.getPageSource() + "|PSRC:" + info.getPsrc());
    }
}
