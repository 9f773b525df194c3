package cn.zenrevik.ixrovik.controller;

import android.app.Activity;

import cn.zenrevik.ixrovik.sleep.SleepTimer;
import cn.zenrevik.ixrovik.util.SleepConfig;

/**
 * Restores the sleep timer the user kept ("always" mode) when the older audiobook app starts:
 * a time mode counts down its minutes, a chapter mode counts the chapters played.
 */
public final class SleepManager {

    private static SleepManager instance;

    private int timeMinutes = -1;

    private SleepManager() {
    }

    public static synchronized SleepManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new SleepManager();
        }
        return instance;
    }

    /** Stops what ran before. */
    public void reset() {
        SleepTimer.getInstance().cancel();
        timeMinutes = -1;
        SleepConfig.playedCount = 0;
    }

    /** Minutes of the time mode. */
    public void setTimeMode(int minutes) {
        timeMinutes = minutes;
    }

    /** Starts the restored mode. */
    public void start() {
        if (SleepConfig.SLEEP_MODE == 2 && timeMinutes > 0) {
            SleepConfig.mode = 2;
            SleepConfig.minutes = timeMinutes;
            SleepConfig.count = -1;
            SleepTimer.getInstance().setMinutes(timeMinutes);
            SleepTimer.getInstance().start();
        } else if (SleepConfig.SLEEP_MODE == 1 && SleepConfig.SLEEP_CHP_MODE > 0) {
            SleepConfig.mode = 1;
            SleepConfig.count = SleepConfig.SLEEP_CHP_MODE;
            SleepConfig.minutes = -1;
            SleepConfig.playedCount = 0;
        }
    }
}
