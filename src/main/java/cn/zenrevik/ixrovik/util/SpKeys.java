package cn.zenrevik.ixrovik.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Setting keys of the old audiobook launcher and the state it keeps while running (the book filter
 * of restricted channels, the upload page flag).
 */
public final class SpKeys {
    /** Setting key of the minute the first launch of this version happened (set per version). */
    public static String SP_START_MINS = "sp_start_mills";
    /** Minutes after the first launch during which the book filter applies. */
    public static int FLITER_EXPIRE_TIME = 0;
    /** Whether the book filter applies to this channel. */
    public static boolean HAS_FILTER = false;
    /** Ids of the books hidden by the filter. */
    public static final Set<Integer> FILTER_BOOKS = new HashSet<>();
    /** Words of the book names hidden by the filter. */
    public static String[] FILTER_BOOKTEXT = new String[0];
    /** True while the upload list page is shown. */
    public static boolean IS_UPLOADLIST_FRAGMENT = false;

    public static final String NEW_FUNCTION = "sp_new_function";
    public static final String SP_VERSION_WELCOMOE = "sp_version_welcome";
    public static final String PUSH_IP_KEY = "push_ip";
    public static final String PUSH_PORT_KEY = "push_port";
    public static final String PUSH_IP_UMENG_KEY = "PushServerIP";
    public static final String PUSH_PORT_UMENG_KEY = "PushServerPort";

    public static final String SHARE_SUCCESS = "分享成功";
    public static final String SHARE_CANCEL = "分享取消";
    public static final String SHARE_FAILED = "分享失败";

    private SpKeys() {
    }
}
