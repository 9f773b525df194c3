/*
 * Display helpers for user profiles: width-limited name truncation, age and zodiac text, and
 * checks against the logged-in user and stored VIP expiry. Width counts printable ASCII as one
 * unit and every other char as two. ellipsize, shortenMiddle and getDisplayName all route through
 * ellipsizeWithSuffix. The user checks read UserManager's login state, and getVipStatus also reads
 * stored values from ConfigStore.
 */
package app.user.social;

import android.text.TextUtils;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.StringUtils;

import java.util.Calendar;
import java.util.Locale;

public class ProfileUtils {

    /**
     * ZODIAC_DAYS[m] is the first day of month m+1 that belongs to the next sign. ZODIAC_NAMES has
     * thirteen entries, so late December maps to index 12, which repeats the first sign.
     */
    private static final int ZODIAC_DAYS[] = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String ZODIAC_NAMES[] = { "摩羯座",
            "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
            "射手座", "摩羯座"};


    /**
     * 把名字截短，保证最大宽度。假设英文字符为1个单位宽度，汉字为2个单位宽度（典型字符的显示宽度之比，请根据实际UI需求调整）。
     *
     * @return 如果传入新的suffix，会返回整个新的Name（包括被截短的seq原前缀）；如果没有传入，返回源名字的前缀+默认的“...”结尾。
     */
    public static String ellipsize(CharSequence seq, String suffix) {
        return ellipsizeWithSuffix(seq, suffix, 17);
    }

    public static String ellipsizeWithSuffix(CharSequence seq, String suffix, int maxWidth) {
        StringBuilder sb;
        if (seq == null) {
            sb = new StringBuilder();
        } else if (seq instanceof StringBuilder) {
            // A StringBuilder argument is truncated in place, so the caller's builder changes;
            // getDisplayName passes in a fresh one.
            sb = (StringBuilder) seq;
        } else {
            sb = new StringBuilder(seq);
        }
        if (suffix == null) {
            suffix = "";
        }
        // Each suffix char reserves two units. With maxWidth 17 and suffix "ab", the limit is 13,
        // so "abcdefghijklmn" reaches 13 at index 12 and becomes "abcdefghijkl...ab".
        int effectiveMaxWidth = maxWidth - 2 * suffix.length();
        int count = 0;
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            count += isPrintableAscii(c) ? 1 : 2;
            // The comparison is >=, so the char that reaches the limit is dropped too. Text that
            // never reaches the limit comes back unchanged, plus the suffix.
            if (count >= effectiveMaxWidth) {
                sb.delete(i, sb.length());
                sb.append("...");
                break;
            }
        }

        return sb.toString() + suffix;
    }

    public static boolean isPrintableAscii(char c) {
        // Space and control characters fall outside '!'..'~' and count as two units.
        return c >= '!' && c <= '~';
    }

    public static boolean isCurrentUser(long userId) {
        // A logged-out state never matches, whatever the id.
        return UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGGED_OUT && UserManager.getUserInfoMgr().getUserInfo().getUserId() == userId;
    }

    public static boolean isSelf(long userId) {
        return isCurrentUser(userId);
    }

    public static String getAgeText(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        Calendar now = Calendar.getInstance(Locale.getDefault());
        // Expects "year-month-day". With fewer than three parts, month defaults to January and day
        // to 1. An unparseable year returns " ", while empty input returns "".
        String[] split = birthday.split("-");
        int by = StringUtils.parseIntOrDefault(split[0], 0);
        if (by <= 0) {
            return " ";
        } else {
            int bm = 0;
            int bd = 1;
            if (split.length >= 3) {
                bm = StringUtils.parseIntOrDefault(split[1], 1);
                // Calendar months are zero-based, hence the decrement.
                bm--;
                bd = StringUtils.parseIntOrDefault(split[2], 1);
            }
            // Starts one year low and adds one once the birthday has passed this year. The day
            // comparison is strict, so the increase shows from the day after the birthday.
            int age = now.get(Calendar.YEAR) - by - 1;
            if (now.get(Calendar.MONTH) > bm || (now.get(Calendar.MONTH) == bm && now.get(Calendar.DAY_OF_MONTH) > bd)) {
                age++;
            }
            return String.format("%s岁 ", age);
        }
    }

  /**
   * 取得星座。
   * @param month 月份，1表示1月，12表示12月；
   * @param day 一月中的第几日。
   */
  public static String getZodiacName(int month, int day) {
      // Months or days below 1 give "".
      if (month < 1 || day < 1) {
          return "";
      }
      return day < ZODIAC_DAYS[month - 1] ? ZODIAC_NAMES[month - 1] : ZODIAC_NAMES[month];
    }

  public static int getVipStatus() {
        // Returns -1 when nobody is logged in or the stored VIP user id differs from the current
        // user; a stored id of 0 counts as no owner. Otherwise it returns 0 when no expiry is
        // stored, 1 before expiry and 2 from expiry on.
        long lastUserId = ConfigStore.getLong("", "key_vip_cur_user_id", 0);
        UserInfo ui = null;
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGGED_OUT) {
            ui = UserManager.getUserInfoMgr().getUserInfo();
        }
        if (ui != null && lastUserId > 0 && lastUserId != ui.getUserId() || ui == null) {
            return -1;
        }
        long expireTime = ConfigStore.getLong("", "key_is_expire_time", 0);
        // The session start time is preferred; the clock is used only when it is not positive.
        long curTime = AppInfo2.sessionStart;
        if (curTime <= 0) {
            curTime = System.currentTimeMillis();
        }
        if (expireTime <= 0) {
            return 0;
        } else if (curTime < expireTime) {
            return 1;
        } else {
            return 2;
        }
    }

    public static String shortenMiddle(String value, int maxWidth) {
        if (value == null) {
            return null;
        }
        // Strings no longer than half of maxWidth, or of length two or less, come back unchanged.
        // When maxWidth is 2 or less, only the first two chars are kept.
        if (value.length() <= maxWidth / 2 || value.length() <= 2) {
            return value;
        }
        if (maxWidth <= 2) {
            return value.substring(0, 2);
        }
        // The last two chars become the suffix. For "abcdefghijkl" with maxWidth 10, the limit is
        // 6, so the result is "abcde...kl".
        String suffix = value.substring(value.length() - 2);
        return ellipsizeWithSuffix(value.substring(0, value.length() - 2), suffix, maxWidth);
    }

    public static String getDisplayName(UserInfo ui, String suffix) {
        if (ui == null) {
            // A null user yields the literal text "NULL".
            return "NULL";
        }
        StringBuilder username = new StringBuilder();
        // Falls back to the username when the nickname is null or empty.
        if (TextUtils.isEmpty(ui.getNickname())) {
            username.append(ui.getUsername());
        } else {
            username.append(ui.getNickname());
        }
        return ellipsize(username, suffix);
    }
}
