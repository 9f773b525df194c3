package cn.zenrevik.ixrovik.utils;

import cn.zenrevik.ixrovik.util.PreferenceUtils;

/**
 * How much of the head and the tail of each chapter of a book is skipped, per book, in
 * milliseconds (0 for none).
 */
public final class SkipTimeConfig {
    private static final String KEY_HEAD = "skip_head_";
    private static final String KEY_TAIL = "skip_tail_";
    private static final SkipTimeConfig INSTANCE = new SkipTimeConfig();

    private SkipTimeConfig() {
    }

    public static SkipTimeConfig getInstance() {
        return INSTANCE;
    }

    public long getSkipHeadTime(long bookId) {
        return PreferenceUtils.getLong(KEY_HEAD + bookId, 0L);
    }

    public long getSkipTailTime(long bookId) {
        return PreferenceUtils.getLong(KEY_TAIL + bookId, 0L);
    }

    public void setSkipHeadTime(long bookId, long ms) {
        PreferenceUtils.putLong(KEY_HEAD + bookId, Math.max(0L, ms));
    }

    public void setSkipTailTime(long bookId, long ms) {
        PreferenceUtils.putLong(KEY_TAIL + bookId, Math.max(0L, ms));
    }
}
