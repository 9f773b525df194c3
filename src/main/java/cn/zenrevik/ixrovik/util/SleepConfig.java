package cn.zenrevik.ixrovik.util;

/**
 * The state of the old audiobook sleep timer, shared by its settings page, its timer and the
 * launcher. Mode 1 stops after a number of chapters, mode 2 after a number of minutes; -1 is off.
 */
public final class SleepConfig {
    /** The mode the settings page chose (1 chapters, 2 minutes, -1 off). */
    public static int mode = -1;
    /** Chapters to play before stopping, -1 when off. */
    public static int count = -1;
    /** Minutes before stopping, -1 when off. */
    public static int minutes = -1;
    /** Chapters played since the timer started. */
    public static int playedCount = 0;
    /** Milliseconds left before stopping. */
    public static long remainingTime = 0L;
    /** Whole minutes left before stopping, -1 when off. */
    public static int remainingMinutes = -1;
    /** The choices the page showed last. */
    public static int lastMinutes = -1;
    public static int lastCount = -1;

    /** The mode the launcher restored (1 chapters, 2 minutes, -1 off). */
    public static int SLEEP_MODE = -1;
    /** Chapters of the restored chapter mode, -1 when off. */
    public static int SLEEP_CHP_MODE = -1;
    /** Chapters left of the restored chapter mode. */
    public static int SLEEP_CHP_LEFT = 0;
    /** Minutes of the restored time mode, -1 when off. */
    public static int SLEEP_TIME_MODE = -1;
    /** Minutes left of the restored time mode, -1 when off. */
    public static int SLEEP_TIME_LEFT = -1;
    /** Milliseconds left of the restored time mode. */
    public static long SLEEP_TIME_LEFT_SECOND = 0L;

    private SleepConfig() {
    }
}
