package cn.zenrevik.sing.utils;

import android.text.TextUtils;

import app.user.social.ProfileUtils;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.vipreal.VipInfoUtil;

/**
 * Small helpers of the user pages: who the shown user is, names cut to the title width, age and
 * constellation from a "yyyy-MM-dd" birthday.
 */
public final class SingUserHelper {

    private SingUserHelper() {
    }

    /** Whether userId is the logged-in user. */
    public static boolean isSelf(long userId) {
        return ProfileUtils.isCurrentUser(userId);
    }

    public static boolean isLoginUser(long userId) {
        return isSelf(userId);
    }

    /** Whether the logged-in user holds a VIP membership now. */
    public static boolean isVip() {
        return VipInfoUtil.isVipUser();
    }

    /** The user's nickname (else user name), cut to the title width, followed by suffix. */
    public static String getUserTitle(UserInfo userInfo, String suffix) {
        return ProfileUtils.getDisplayName(userInfo, suffix);
    }

    public static String getUserName(UserInfo userInfo, String suffix) {
        return getUserTitle(userInfo, suffix);
    }

    /** name cut to the title width, followed by suffix. */
    public static String joinName(String name, String suffix) {
        return ProfileUtils.ellipsize(name, suffix);
    }

    /** name cut to maxWidth units (ASCII 1, others 2) including suffix, followed by suffix. */
    public static String joinNameWithLimit(String name, String suffix, int maxWidth) {
        return ProfileUtils.ellipsizeWithSuffix(name, suffix, maxWidth);
    }

    /** text cut to maxWidth units, ending with "..." when cut, followed by suffix (null for none). */
    public static String cutString(String text, String suffix, int maxWidth) {
        return ProfileUtils.ellipsizeWithSuffix(text, suffix, maxWidth);
    }

    /** The age as text, e.g. "25岁 "; "" for no birthday and " " for an unreadable one. */
    public static String calculateAge(String birthday) {
        return ProfileUtils.getAgeText(birthday);
    }

    /** The age in years as a number, e.g. "25"; "" when the birthday gives none. */
    public static String getAge(String birthday) {
        String text = calculateAge(birthday);
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replaceAll("[^0-9]", "");
    }

    /** The constellation of a birthday (month 1-12, day of month); "" when either is below 1. */
    public static String getConstellation(int month, int day) {
        if (month > 12) {
            return "";
        }
        return ProfileUtils.getZodiacName(month, day);
    }
}
