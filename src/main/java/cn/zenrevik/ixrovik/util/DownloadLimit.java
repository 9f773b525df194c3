package cn.zenrevik.ixrovik.util;

/**
 * The daily limit of chapter downloads (online setting "download_day_limit", 0 for none) and the
 * count and bytes of today's downloads, kept in the audiobook settings store.
 */
public final class DownloadLimit {
    private static final String KEY_LIMIT = "download_day_limit";
    private static final String KEY_DAY = "download_day";
    private static final String KEY_COUNT = "download_day_count";
    private static final String KEY_BYTES = "download_day_bytes";

    private static final DownloadLimit INSTANCE = new DownloadLimit();

    private int limit = -1;

    private DownloadLimit() {
    }

    public static DownloadLimit getInstance() {
        return INSTANCE;
    }

    /** Downloads allowed a day; 0 for no limit. */
    public synchronized int getLimit() {
        if (limit < 0) {
            try {
                limit = Math.max(0, Integer.parseInt(ConfigUtil.getConfig(KEY_LIMIT, "0").trim()));
            } catch (NumberFormatException e) {
                limit = 0;
            }
        }
        return limit;
    }

    public synchronized void setLimit(int limit) {
        this.limit = Math.max(0, limit);
    }

    /** True when a daily limit applies. */
    public boolean isEnabled() {
        return getLimit() > 0;
    }

    /** Downloads finished today. */
    public synchronized int getCount() {
        rollDay();
        return PreferenceUtils.getInt(KEY_COUNT, 0);
    }

    /** True when today's downloads reached the limit. */
    public boolean isReached() {
        return isEnabled() && getCount() >= getLimit();
    }

    /** Counts n more finished downloads today. */
    public synchronized void addCount(int n) {
        rollDay();
        PreferenceUtils.putInt(KEY_COUNT, PreferenceUtils.getInt(KEY_COUNT, 0) + n);
    }

    /** Counts bytes more read today. */
    public synchronized void consume(int bytes) {
        rollDay();
        PreferenceUtils.putLong(KEY_BYTES, PreferenceUtils.getLong(KEY_BYTES, 0L) + bytes);
    }

    /** Starts the counts anew on a new day. */
    private void rollDay() {
        String today = new DateHelper().getFormattedDate();
        if (!today.equals(PreferenceUtils.getString(KEY_DAY, ""))) {
            PreferenceUtils.putString(KEY_DAY, today);
            PreferenceUtils.putInt(KEY_COUNT, 0);
            PreferenceUtils.putLong(KEY_BYTES, 0L);
        }
    }
}
