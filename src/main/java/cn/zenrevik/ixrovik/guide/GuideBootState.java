package cn.zenrevik.ixrovik.guide;

import cn.zenrevik.ixrovik.util.AppConfig;
import cn.zenrevik.ixrovik.util.PrefUtil;

/**
 * Start state of the older audiobook app: whether the app already started in this process, and
 * whether the guide pages show (once for each version).
 */
public final class GuideBootState {

    private static final String KEY_GUIDE_VERSION = "sp_guide_version";

    /** The home already started in this process (the splash is not shown again). */
    public static boolean mHasBoot;
    /** The guide pages show on this start. */
    public static boolean mShowGuide;

    private GuideBootState() {
    }

    /** True the first time this version starts; the version is remembered. */
    public static boolean shouldShowGuide() {
        String version = AppConfig.VERSION_CODE;
        String shown = PrefUtil.get(KEY_GUIDE_VERSION, "");
        if (version != null && version.equals(shown)) {
            return false;
        }
        PrefUtil.set(KEY_GUIDE_VERSION, version == null ? "" : version);
        return true;
    }
}
