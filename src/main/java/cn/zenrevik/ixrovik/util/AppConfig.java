package cn.zenrevik.ixrovik.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * What the old audiobook launcher knows about this install (version, channel, screen, device id),
 * its filter and night-mode state, and the server urls of the vip pages.
 */
public final class AppConfig {
    public static String VERSION_NAME = "";
    /** The version name again; the welcome page compares it with the last one it showed. */
    public static String VERSION_CODE = "";
    public static String DEVICE_ID = "";
    public static String INSTALL_SOURCE = "";
    public static String UMENG_CHANNEL = "";
    public static String UMENG_CHANNEL_STR = "";
    public static int WIDTH = 720;
    public static int HEIGHT = 1280;

    /** Setting key of the minute the first launch of this version happened (set per version). */
    public static String SP_START_MINS = "sp_start_mills";
    /** Minutes after the first launch during which the book filter applies; 0 turns it off. */
    public static int TWO_DAYS_MINS = 0;
    public static boolean HAS_FILTER = false;
    public static final Set<Integer> FILTER_BOOKS = new HashSet<>();
    public static String[] FILTER_BOOKTEXT = new String[0];

    /** Alpha of the night-mode overlay. */
    public static int NIGHT_MODE_VALUE = 120;
    /** Bitrates and formats the device plays, as the settings hold them. */
    public static String SUPPORT_BITRATE = "";
    public static String SUPPORT_FORMAT = "";

    public static final String TIP_NO_SDCARD_PLAY = "未检测到存储卡，无法播放";
    public static final String TIP_NO_NETWORD = "网络未连接，请检查网络设置";

    /** Operator of the SIM card: none known, China Mobile, China Unicom, China Telecom. */
    public static final int SIM_UNKNOWN = 0;
    public static final int SIM_MOBILE = 1;
    public static final int SIM_UNICOM = 2;
    public static final int SIM_TELECOM = 3;

    private static Context sContext;

    private AppConfig() {
    }

    /** Reads the version, channel, screen size and device id of this install. */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            VERSION_NAME = info.versionName == null ? "" : info.versionName;
            VERSION_CODE = VERSION_NAME;
        } catch (Exception e) {
            VERSION_NAME = AppInfo2.versionName == null ? "" : AppInfo2.versionName;
            VERSION_CODE = VERSION_NAME;
        }
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
        HEIGHT = Math.max(dm.widthPixels, dm.heightPixels);
        DEVICE_ID = DisplayUtils.getDeviceId();
        INSTALL_SOURCE = AppInfo2.channel == null ? "" : AppInfo2.channel;
        if (UMENG_CHANNEL == null || UMENG_CHANNEL.length() == 0) {
            UMENG_CHANNEL = INSTALL_SOURCE;
        }
    }

    /** The operator of the SIM card, one of the SIM_ constants. */
    public static int getSimOperatorType() {
        Context context = sContext;
        if (context == null) {
            return SIM_UNKNOWN;
        }
        String op;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            op = tm == null ? null : tm.getSimOperator();
        } catch (Exception e) {
            op = null;
        }
        if (op == null) {
            return SIM_UNKNOWN;
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
            return SIM_MOBILE;
        }
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return SIM_UNICOM;
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return SIM_TELECOM;
        }
        return SIM_UNKNOWN;
    }

    /** Whether the operator free-traffic packages are offered (online switch "flow_enabled", off by default). */
    public static boolean isFlowEnabled() {
        return "true".equalsIgnoreCase(ConfigUtil.getConfig("flow_enabled", "false"));
    }

    /** An integer online setting; 0 when none is set or it is no number. */
    public static Integer getValue(String key) {
        try {
            return Integer.valueOf(ConfigUtil.getConfig(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Server urls of the vip pages, from the app's host settings. */
    public enum UrlConfig {
        VIP_BASE_VIP_URL(cn.zenrevik.base.config.UrlConfig.UrlKeys.VIP_BASE_VIP_URL),
        TS_VERIFICATION_URL(cn.zenrevik.base.config.UrlConfig.UrlKeys.TS_VERIFICATION_URL);

        private final cn.zenrevik.base.config.UrlConfig.UrlKeys key;

        UrlConfig(cn.zenrevik.base.config.UrlConfig.UrlKeys key) {
            this.key = key;
        }

        /** The url, with the host settings applied. */
        public String get() {
            return key.getSafeUrl();
        }
    }
}
