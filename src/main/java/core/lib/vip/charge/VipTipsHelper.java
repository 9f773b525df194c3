package core.lib.vip.charge;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.zenrevik.base.config.ConfigStore;

/**
 * The VIP tip on the mine page: shown at most once a day, and only while the server switch
 * allows it.
 */
public final class VipTipsHelper {

    private static final String SECTION = "vipconfig";
    private static final String KEY_ENABLED = "vip_tips_enabled";
    private static final String KEY_LAST_DAY = "vip_tips_last_day";

    private VipTipsHelper() {
    }

    public static boolean isTipsEnabled() {
        return ConfigStore.getBoolean(SECTION, KEY_ENABLED, true)
                && !today().equals(ConfigStore.getString(SECTION, KEY_LAST_DAY, ""));
    }

    public static void markTipsShown() {
        ConfigStore.setString(SECTION, KEY_LAST_DAY, today(), false);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
