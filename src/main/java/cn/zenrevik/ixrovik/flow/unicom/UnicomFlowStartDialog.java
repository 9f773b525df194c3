/*
 * Holds the preference key names and a static switch for the free-data start prompt. It also has a
 * private check of whether a date string's last two characters appear in a day-only config value.
 */
package cn.zenrevik.ixrovik.flow.unicom;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.ixrovik.flow.Flow;

/**
 * 联通免流开通提示
 */
public class UnicomFlowStartDialog
{
    private static final String TAG = "UnicomFlow";

    private static final String SEC_FLOW_START_DIALOG = "flow-start-dialog";

    private static final String KEY_DATE = "date";

    private static final String DISPLAY_DAY = "flow_start_display_day";

    private static final String DISPLAY_NUM = "flow_start_display_num";

    /**
     * 开启免流广告时不显示底部流量广告
     */
    public static boolean notShowFlowBottomAdWhenStartFlowAd = false;

    public static void showUnicomFlowStartDialog(final Context context,
            final Flow flow)
    {
    }

    /**
     * 判断日期的最后两位是否出现在 dayonly 配置中（";;" 之后的部分忽略）
     */
    private static boolean hasDay(String date, String dayStr)
    {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(dayStr)) {
            return false;
        }
        // The "dayonly" marker is searched in the whole value, before the cut at ";;". A date
        // shorter than two characters returns false.
        if (dayStr.contains("dayonly") && date.length() >= 2) {
            String endDate = date.substring(date.length() - 2);
            // Example: with config "dayonly12,28;;05", a date ending in 12 returns true. A date
            // ending in 05 returns false, because the cut drops ";;05" before the match.
            if (dayStr.indexOf(";;") != -1) {
                dayStr = dayStr.substring(0, dayStr.indexOf(";;"));
            }
            if (dayStr.contains(endDate)) {
                return true;
            }
        }
        return false;
    }
}
