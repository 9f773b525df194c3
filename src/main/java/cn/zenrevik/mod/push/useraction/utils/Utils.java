/*
 * Builds the query-string parameters that identify the app and device for task fetch and submit
 * requests, and records the current day in app preferences. getCommonParams joins version, uid,
 * channel, platform, IMEI, Android ID and device model as key=value pairs. getTaskUrl appends them
 * to the fetch address, and getSubmitTaskParam appends caller pairs to them and returns bytes for
 * a request body; the submit address itself carries no parameters.
 */
package cn.zenrevik.mod.push.useraction.utils;

import android.content.Context;
import android.os.Build;

import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
    private static final String GET_TASK_URL = "http://tasks.example/GetTask.do?";
    private static final String SUBMIT_TASK_RESULT_URL = "http://tasks.example/SubmitTask.do";

    public static String getCommonParams() {
        StringBuffer sb = new StringBuffer();
        sb.append("ver=");
        sb.append(AppInfo2.playerApkPrefix);
        sb.append("&id=");
        sb.append(AppInfo2.getAppUid());
        sb.append("&channelid=");
        sb.append(AppInfo2.vendor);
        sb.append("&phoneType=");
        sb.append("android");
        sb.append("&imei=");
        sb.append(DisplayUtils.IMEI);
        sb.append("&android_id=");
        sb.append(DisplayUtils.getAndroidId());
        sb.append("&deviceType=");
        sb.append(Build.DEVICE);
        return sb.toString();
    }

    public static byte[] getSubmitTaskParam(List<String> params) {
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonParams());
        // Each entry is appended verbatim after '&', so callers pass ready key=value pairs:
        // ["a=1","b=2"] yields common + "&a=1&b=2", and an empty list yields the common params
        // alone.
        for (String param : params) {
            sb.append("&");
            sb.append(param);
        }
        // Encoded with the platform default charset.
        return sb.toString().getBytes();
    }

    public static String getTaskUrl() {
        return GET_TASK_URL + getCommonParams();
    }

    public static String getSubmitUrl() {
        return SUBMIT_TASK_RESULT_URL;
    }

    public static boolean isEmptyString(String str) {
        // Whitespace-only input counts as empty: "  " trims to "", length 0, so true.
        return str == null || str.trim().length() <= 0;
    }

    public static void setUserActionDate(Context context) {
        try {
            Date date = new Date();
            // Stores the local day as eight digits (year, month, day); any exception is swallowed,
            // leaving the stored value unchanged.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
            String dateStr = dateFormat.format(date);
            AppConfigStore.putString(context, "key_useraction_date", dateStr);
        } catch (Exception e) {
        }
    }
}
