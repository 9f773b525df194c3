/*
 * Decides whether a new user may see ads by combining a day count since first launch with today's
 * song-play count. showAdForNewUser always allows ads after a version upgrade. It blocks them
 * while calcDayNum is negative, allows them once it is positive, and on the boundary day defers to
 * songJudge. songJudge first runs the daily reset of the now-playing big-ad data, then sets a
 * stored flag once today's plays reach the shield song number; after that it always returns true.
 * Both thresholds come from NewUserShieldInfo and fall back to 0 when it is absent.
 */
package cn.zenrevik.mod.mobilead.newusershield;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.mod.mobilead.IAdMgr;

import app.core.mod.manager.UserManager;

import java.util.Calendar;

public class NewUserShieldUtils {
    /**
     * Subtracts the shield day count from the daysBetween result for now and the first-open time;
     * the first-open key defaults to the current time when it was never stored. Example:
     * daysBetween 2 with 3 shield days gives -1, so showAdForNewUser returns false.
     */
    private static int calcDayNum() {
        int shieldDayNum = getShieldDayNum();
        DateFormatter dateFormatter = new DateFormatter();
        DateFormatter dateFormatter2 = new DateFormatter(ConfigStore.getLong("", "key_first_open_soft", System.currentTimeMillis()));
        // 86400 为一天的秒数
        long daysBetween = DateFormatter.daysBetween(dateFormatter, dateFormatter2, 86400);
        return ((int) daysBetween) - shieldDayNum;
    }

    public static void checkLocalShieldConfig(IAdMgr iAdMgr) {
        if (resetShowDayInNecessary()) {
            iAdMgr.initNowPlayBigAdData();
        }
    }

    private static boolean dayJudge() {
        return calcDayNum() == 0;
    }

    private static boolean dayLessJudge() {
        return calcDayNum() < 0;
    }

    private static boolean dayOverJudge() {
        return calcDayNum() > 0;
    }

    private static boolean getShieldConfigStatus() {
        return ConfigStore.getBoolean("", "key_ad_shield_config", false);
    }

    private static int getShieldDayNum() {
        NewUserShieldInfo newUserShieldInfo = UserManager.getAdMgr().getNewUserShieldInfo();
        return newUserShieldInfo != null ? newUserShieldInfo.getShieldDayNum() : 0;
    }

    private static int getShieldSongNum() {
        NewUserShieldInfo newUserShieldInfo = UserManager.getAdMgr().getNewUserShieldInfo();
        return newUserShieldInfo != null ? newUserShieldInfo.getShieldSongNum() : 0;
    }

    /**
     * Uses the stored play count only when the stored play day equals today's day of the year,
     * otherwise treats it as 0; with beginNum 0 the result is always true.
     */
    public static boolean isExceedBeginNum(int beginNum) {
        int lastPlayDay = ConfigStore.getInt("SEC_AD", "key_ad_playsong_day", -1);
        // 6 即 Calendar.DAY_OF_YEAR
        int today = Calendar.getInstance().get(6);
        return (today == lastPlayDay ? ConfigStore.getInt("SEC_AD", "key_ad_playsong_num", 0) : 0) >= beginNum;
    }

    /**
     * Returns true only when the stored day differs from today, after clearing the stored big-ad
     * times and saving today, so callers reinitialize once per day.
     */
    public static boolean resetShowDayInNecessary() {
        int savedDay = ConfigStore.getInt("SEC_AD", "KEY_AD_NOWPLAY_BIG_DAY", -1);
        // 6 即 Calendar.DAY_OF_YEAR
        int today = Calendar.getInstance().get(6);
        if (today == savedDay) {
            return false;
        }
        ConfigStore.putString("SEC_AD", "key_ad_nowplay_big_times", "", false);
        ConfigStore.putInt("SEC_AD", "KEY_AD_NOWPLAY_BIG_DAY", today, false);
        return true;
    }

    private static void setShieldConfigStatus(boolean status) {
        ConfigStore.putBoolean("", "key_ad_shield_config", status, false);
    }

    public static boolean showAdForNewUser() {
        if (AppInfo2.isVersionUpgraded) {
            return true;
        }
        if (dayLessJudge()) {
            return false;
        }
        if (dayOverJudge()) {
            return true;
        }
        boolean dayJudge = dayJudge();
        boolean songJudge = songJudge();
        return dayJudge && songJudge;
    }

    public static boolean songJudge() {
        checkLocalShieldConfig(UserManager.getAdMgr());
        if (getShieldConfigStatus()) {
            return true;
        }
        if (!isExceedBeginNum(getShieldSongNum())) {
            return false;
        }
        setShieldConfigStatus(true);
        return true;
    }
}
