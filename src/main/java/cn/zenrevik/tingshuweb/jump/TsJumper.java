package cn.zenrevik.tingshuweb.jump;

import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Pages opened from the audiobook settings.
 */
public final class TsJumper {

    private TsJumper() {
    }

    /** The audiobook "about" page. */
    public static void jumpToAbout() {
        JumperUtils.JumpToTSAbout();
    }

    /** The sleep-timer page. */
    public static void jumpToTimer() {
        LoginHelper.openSleepTimer();
    }
}
