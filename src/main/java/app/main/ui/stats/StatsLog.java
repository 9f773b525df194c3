package app.main.ui.stats;

import app.database.LogDatabase;

/**
 * Records menu clicks by their source id.
 */
public final class StatsLog {

    private StatsLog() {
    }

    public static void sendClick(String name, long sourceId) {
        LogDatabase.insert("CLICK|NAME:" + name + "|SRC_ID:" + sourceId);
    }
}
