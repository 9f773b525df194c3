package cn.zenrevik.ixrovik.view;

import cn.zenrevik.ixrovik.util.LongPrefsStore;

/**
 * Marks that something new waits behind an entry of {@link MainActivity} (type names the entry,
 * e.g. 1000 messages, 2337 short audios): the mark is kept under "main_badge_&lt;type&gt;" until the
 * entry is opened, and the home is refreshed to show it. A type of 0 or less clears all marks'
 * display by refreshing only.
 */
public class BadgeTask implements Runnable {

    static final String PREF_PREFIX = "main_badge_";

    private final MainActivity activity;
    private final int type;

    public BadgeTask(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /** Whether a new-mark is kept for the entry. */
    public static boolean hasBadge(int type) {
        return LongPrefsStore.getBoolean(PREF_PREFIX + type, false);
    }

    /** Clears the entry's mark (when it is opened). */
    public static void clearBadge(int type) {
        LongPrefsStore.putBoolean(PREF_PREFIX + type, false);
    }

    @Override
    public void run() {
        if (type > 0) {
            LongPrefsStore.putBoolean(PREF_PREFIX + type, true);
        }
        if (activity != null && !activity.isFinishing()) {
            new RefreshHomeTask(activity).run();
        }
    }
}
