/*
 * Writes one pause record, "PAUSE|ACTION:" plus the action, straight into LogDatabase.
 */
package app.core.base.log.stat;

import app.database.LogDatabase;

/**
 * Records why playback was paused.
 */
public final class PauseLogger {

    private PauseLogger() {
    }

    public static void logPause(String action) {
        LogDatabase.insert("PAUSE|ACTION:" + action);
    }
}
