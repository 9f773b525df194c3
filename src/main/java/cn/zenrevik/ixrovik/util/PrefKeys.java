package cn.zenrevik.ixrovik.util;

/**
 * Setting keys and texts of the audiobook push service and search.
 */
public final class PrefKeys {
    /** Setting key of the daily push time. */
    public static final String DAILY_PUSH_TIME = "daily_push_time";
    /** Setting key of the push time put off until later. */
    public static final String DELAYED_PUSH_TIME = "delayed_push_time";
    /** Extra of a launch from the update notification, and its value. */
    public static final String LAUNCH_EXTRA_KEY = "from";
    public static final String LAUNCH_EXTRA_VALUE = "push";

    public static final String NO_NETWORK_TIP = TipConstants.NO_NETWORK;
    public static final String EMPTY_KEYWORD_TIP = "请输入搜索内容";

    private PrefKeys() {
    }
}
